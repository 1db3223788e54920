/*
 * Shares a file on disk through the system chooser with a given MIME type, or shows a toast naming
 * the missing file. Below Android 7.0 a plain file Uri is attached; from 7.0 on a FileProvider
 * content Uri with read permission is used. The image, video and audio helpers only fill in the
 * type and title.
 */
package zhao.fenbei.ceshi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileShareUtils {

  public static void shareFile(Context context, String path, String type, String title) {
    File file = new File(path);
    if (file.exists()) {
      Intent intent = new Intent(Intent.ACTION_SEND);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
        Uri uri = FileProvider.getUriForFile(context, "zhao.fenbei.ceshi.fileprovider", file);
        // 给目标应用一个临时授权
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
      }
      intent.setType(type);
      // setFlags replaces every flag added so far, including the read grant added above. That is
      // why the grant is added again on the next line, after this call.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // The title is shown as the chooser heading. The context needs no activity because NEW_TASK
      // is set.
      context.startActivity(Intent.createChooser(intent, title));
    } else {
      Toast.makeText(context, title + "不存在", Toast.LENGTH_SHORT).show(); //文件不存在
    }
  }


  public static void shareImage(Context context, String path) {
    shareFile(context, path, "image/*", "图片");
  }

  public static void shareVideo(Context context, String path) {
    shareFile(context, path, "video/*", "视频");
  }

  public static void shareAudio(Context context, String path) {
    shareFile(context, path, "audio/*", "分享音频");
  }
}

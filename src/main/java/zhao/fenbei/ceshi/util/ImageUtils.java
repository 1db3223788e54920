/*
 * Writes bitmaps to files and builds new bitmaps by overlaying, cropping or capturing a view. The
 * save methods write to folder/fileName, log the path and return its absolute form.
 * saveBitmapAndScan also passes that path to MediaUtils.n before returning. The name helpers give
 * timestamped IMG_ names, which the PNG and JPEG shortcuts use at quality 100.
 */
package zhao.fenbei.ceshi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.doris.media.picker.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    public static String saveBitmapAsPng(Context context, Bitmap bitmap, String folder) {
        return saveBitmapToFile(context, bitmap, Bitmap.CompressFormat.PNG, folder, ImageUtils.pngFileName(), 100);
    }

    public static String saveJpegBitmap(Context context, Bitmap bitmap, String folder) {
        return saveBitmapAndScan(context, bitmap, Bitmap.CompressFormat.JPEG, folder, ImageUtils.jpgFileName(), 100);
    }

    /**
     * A failed write is only printed. The path is returned either way, and the folder must already
     * exist.
     */
    public static String saveBitmapAndScan(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String folder, String fileName, int quality) {
        File imageFile = new File(folder, fileName);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = imageFile.getAbsolutePath();
        MediaUtils.n(context, path);
        logDebug("saveBitmap(): ", path);
        return path;
    }

    /**
     * Same steps as saveBitmapAndScan but without the MediaUtils.n call. The log tag text differs
     * too.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String folder, String fileName, int quality) {
        File imageFile = new File(folder, fileName);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = imageFile.getAbsolutePath();
        logDebug("coachSaveBitmap(): ", path);
        return path;
    }

    /**
     * 叠加Bitmap
     * 将overlay缩放到src的尺寸, 并且将overlay绘制在src之上
     *
     * @param src Bitmap
     * @param overlay Bitmap
     * @return Bitmap
     */
    public static Bitmap overlayBitmaps(Bitmap src, Bitmap overlay) {
        if (src == null) return null;
        if (overlay == null) return src;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();

        // 将overlay图层缩放到src图层大小
        Matrix m = new Matrix();
        // Each axis scales on its own, so the aspect ratio is not kept. An overlay of 540x960 over
        // a src of 1080x1920 gives sx = 2 and sy = 2.
        float sx = (float) srcWidth / overlayWidth;
        float sy = (float) srcHeight / overlayHeight;
        m.postScale(sx, sy);
        Bitmap scaledOverlay = Bitmap.createBitmap(overlay, 0, 0, overlay.getWidth(), overlay.getHeight(), m, true);

        // 叠加图层
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(scaledOverlay, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 裁剪Bitmap, 保留全部宽度
     *
     * @param src Bitmap
     * @param cropHeight 参照高度下的裁剪高度
     * @param top 参照高度下裁剪区域的上边
     * @param refHeight 参照高度
     * @return Bitmap
     */
    public static Bitmap cropBitmap(Bitmap src, int cropHeight, int top, int refHeight) {
        int width = src.getWidth();
        int height = src.getHeight();

        // Casting to float makes top / ref a fractional division rather than integer division.
        // With integers, 100 / 1000 would give 0.
        float ref = refHeight;
        // A crop given in reference units is mapped to real pixels. With height 2000, refHeight
        // 1000, top 100 and cropHeight 500, this gives y = 200 and h = 1000. y + h must not exceed
        // the bitmap height, or createBitmap throws.
        int y = (int) (top / ref * height);
        int h = (int) (cropHeight / ref * height);
        return Bitmap.createBitmap(src, 0, y, width, h);
    }


    public static String jpgFileName() {
        return "IMG_" + FileUtils.getTimeStamp() + ".jpg";
    }

    public static String pngFileName() {
        return "IMG_" + FileUtils.getTimeStamp() + ".png";
    }

    /**
     * The view must already be laid out. Zero width or height makes createBitmap throw
     * IllegalArgumentException.
     */
    public static Bitmap captureView(View view) {
        Bitmap pic = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pic);
        view.draw(canvas);
        return pic;
    }

    /**
     * All parts are joined with no separator, so "saveBitmap(): " plus the path becomes one debug
     * line.
     */
    private static void logDebug(String... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null && msg.length > 0) {
            for (String s : msg) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }

}

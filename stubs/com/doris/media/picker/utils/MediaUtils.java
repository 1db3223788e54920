/* Stand-in for the private media picker's MediaUtils (not served): tells the media store of a saved file. */
package com.doris.media.picker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaUtils {
  public static void n(Context context, String path) {
    MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
  }
}

/* Stand-in for XXPermissions (not served): whether runtime permissions are granted. */
package com.hjq.permissions;

import android.content.Context;

import com.doris.media.picker.utils.i.h_2;

public class XXPermissions {
  public static boolean isGranted(Context context, String... permissions) {
    return h_2.granted(context, permissions);
  }
}

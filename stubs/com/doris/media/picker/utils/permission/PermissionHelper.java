/* Stand-in for the private media picker's fragment permission request (not served): see h_2. */
package com.doris.media.picker.utils.permission;

import androidx.fragment.app.Fragment;

import com.doris.media.picker.utils.i.h_2;

public class PermissionHelper {
  public interface PermissionListener {
    void onGranted();
  }

  public static void request(Fragment fragment, String reason, PermissionListener listener, String... permissions) {
    h_2.d(fragment, reason, listener::onGranted, permissions);
  }
}

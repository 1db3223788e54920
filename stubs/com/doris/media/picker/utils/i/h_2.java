/*
 * Stand-in for the private media picker's permission helper (not served; the names are the ones
 * the app calls): asks Android for runtime permissions through a headless fragment and answers
 * b() when all are granted, a() when any is refused.
 */
package com.doris.media.picker.utils.i;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class h_2 {
  /** The answer: a() when refused, b() when granted. */
  public interface a {
    default void a() {
    }

    void b();
  }

  public static boolean granted(Context context, String... permissions) {
    for (String p : permissions) {
      if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  public static void c(Activity activity, String reason, a callback, String... permissions) {
    request(((FragmentActivity) activity).getSupportFragmentManager(), activity, callback, permissions);
  }

  public static void d(Fragment fragment, String reason, a callback, String... permissions) {
    request(fragment.getChildFragmentManager(), fragment.requireContext(), callback, permissions);
  }

  private static void request(FragmentManager fm, Context context, a callback, String[] permissions) {
    if (granted(context, permissions)) {
      callback.b();
      return;
    }
    RequestFragment f = new RequestFragment();
    f.callback = callback;
    f.permissions = permissions;
    fm.beginTransaction().add(f, "permission_request").commitNowAllowingStateLoss();
  }

  public static class RequestFragment extends Fragment {
    a callback;
    String[] permissions;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (permissions == null) {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return;
      }
      requestPermissions(permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] p, @NonNull int[] results) {
      getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
      if (granted(requireContext(), permissions)) {
        callback.b();
      } else {
        callback.a();
      }
    }
  }
}

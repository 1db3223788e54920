/* Plain stand-in for MagicShow's filter name and thumbnail helper (a private camera renderer, not served). */
package com.zero.magicshow.common.utils;

import android.R;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class b {
  private static final String[] NAMES = {"原图", "暖色", "冷色", "怀旧", "黑白"};

  public static String b(MagicFilterType type) {
    return NAMES[type.ordinal()];
  }

  public static int c(MagicFilterType type) {
    return R.drawable.ic_menu_camera;
  }
}

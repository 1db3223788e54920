/* Plain stand-in for MagicShow's filter list (a private camera renderer, not served). */
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class a {
  public static final MagicFilterType[] a = MagicFilterType.values();
}

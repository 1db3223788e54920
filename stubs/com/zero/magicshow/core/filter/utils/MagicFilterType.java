/* Plain stand-in for MagicShow's filter types (a private camera renderer, not served). */
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
  NONE,
  WARM,
  COOL,
  SEPIA,
  GRAY
}

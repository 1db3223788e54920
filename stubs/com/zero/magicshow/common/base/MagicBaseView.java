/* Plain stand-in for MagicShow's base view (a private camera renderer, not served). */
package com.zero.magicshow.common.base;

public class MagicBaseView {
  public enum ScaleType {
    CENTER_INSIDE,
    CENTER_CROP,
    FIT_XY
  }
}

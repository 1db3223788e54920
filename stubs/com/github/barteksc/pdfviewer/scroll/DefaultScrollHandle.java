/* Plain stand-in for AndroidPdfViewer's scroll handle (its PDF core is native and can't load on the JVM). */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
  public DefaultScrollHandle(Context context) {
  }
}

/* Plain stand-in for AndroidPdfViewer's fit policy (its PDF core is native and can't load on the JVM). */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
  WIDTH,
  HEIGHT,
  BOTH
}

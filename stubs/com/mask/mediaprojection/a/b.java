/* Plain stand-in for the screen-capture library's recorder callback (a private library, not served). */
package com.mask.mediaprojection.a;

import java.io.File;

public abstract class b {
  /** The recording failed. */
  public void a() {
  }

  /** The recording started. */
  public void b() {
  }

  /** The recording is in this file. */
  public void c(File file) {
  }
}

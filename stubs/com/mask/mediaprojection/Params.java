/* Plain stand-in for the screen-capture library's recording parameters (a private library, not served). */
package com.mask.mediaprojection;

public class Params {
  public static final int[] FPS_ARY = {15, 20, 25, 30, 60};
  private int orientationDegree;
  private int fps = 30;
  private int ratio = -1;
  private int codeRatio = 1;

  public void setOrientationDegree(int degree) {
    orientationDegree = degree;
  }

  public int getOrientationDegree() {
    return orientationDegree;
  }

  public int getFps() {
    return fps;
  }

  public void setFps(int fps) {
    this.fps = fps;
  }

  public int getRatio() {
    return ratio;
  }

  public void setRatio(int ratio) {
    this.ratio = ratio;
  }

  public int getCodeRatio() {
    return codeRatio;
  }

  public void setCodeRatio(int codeRatio) {
    this.codeRatio = codeRatio;
  }
}

/*
 * Stand-in for the modified recorder's per-buffer result (not served): the levels of the
 * recording so far, in dB, and the length of this buffer.
 */
package com.zlw.main.recorderlib.recorder;

public class RecordResult {
  private final double average;
  private final double current;
  private double laeq;
  private final double max;
  private final double min;
  private final double peak;
  private final long duration;

  public RecordResult(double average, double current, double laeq, double max, double min, double peak, long duration) {
    this.average = average;
    this.current = current;
    this.laeq = laeq;
    this.max = max;
    this.min = min;
    this.peak = peak;
    this.duration = duration;
  }

  /** The mean of the levels so far. */
  public double getAverage() {
    return average;
  }

  public double getCurrent() {
    return current;
  }

  public double getLaeq() {
    return laeq;
  }

  public void setLaeq(double laeq) {
    this.laeq = laeq;
  }

  /** The length of this buffer, in milliseconds. */
  public long getDuration() {
    return duration;
  }

  public double getMax() {
    return max;
  }

  public double getMin() {
    return min;
  }

  /** The loudest sample so far, in dB. */
  public double getPeak() {
    return peak;
  }
}

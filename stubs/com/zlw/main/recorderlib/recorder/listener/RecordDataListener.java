/*
 * Stand-in for the app's modified recorder's sound-data listener (not served): the A-weighted
 * spectrum of each buffer as 256 bytes, and the highest, lowest and current level in dB.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordDataListener {
  void onData(byte[] spectrum, double max, double min, double db);
}

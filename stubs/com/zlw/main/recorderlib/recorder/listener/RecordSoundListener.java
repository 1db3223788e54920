/*
 * Stand-in for the modified recorder's newer sound listener (not served): each buffer's A-weighted
 * spectrum and its RecordResult.
 */
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordResult;

public interface RecordSoundListener {
  void onSound(byte[] spectrum, RecordResult result);
}

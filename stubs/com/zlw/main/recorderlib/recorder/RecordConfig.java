/* Stand-in for ZlwAudioRecorder's RecordConfig (not served): format, sample rate, encoding, folder. */
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {
  /** Output formats. MP3 can't be encoded here: every format is written as 16-bit PCM WAV data. */
  public enum RecordFormat {
    MP3(".mp3"),
    WAV(".wav"),
    PCM(".pcm");

    private final String extension;

    RecordFormat(String extension) {
      this.extension = extension;
    }

    public String getExtension() {
      return extension;
    }
  }

  private RecordFormat format = RecordFormat.WAV;
  private int sampleRate = 16000;
  private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
  private String recordDir = "";

  public RecordFormat getFormat() {
    return format;
  }

  public RecordConfig setFormat(RecordFormat format) {
    this.format = format;
    return this;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public RecordConfig setSampleRate(int sampleRate) {
    this.sampleRate = sampleRate;
    return this;
  }

  public int getEncodingConfig() {
    return encodingConfig;
  }

  public RecordConfig setEncodingConfig(int encodingConfig) {
    this.encodingConfig = encodingConfig;
    return this;
  }

  public String getRecordDir() {
    return recordDir;
  }

  public RecordConfig setRecordDir(String recordDir) {
    this.recordDir = recordDir;
    return this;
  }
}

/*
 * Plain stand-in for the screen-capture library's helper (a private library, not served): there
 * is no screen to capture here. It asks Android for the capture grant (request 10086), reports the
 * recording as started and, on stop, hands over an empty MP4 file. While it records, the
 * microphone's peak amplitude is sampled for the level getter f().
 */
package com.mask.mediaprojection.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import com.mask.mediaprojection.Params;

public class b {
  /** Builds the notification shown while recording. */
  public interface NotificationEngine {
    Notification getNotification();
  }

  private static final b instance = new b();
  private final Handler main = new Handler(Looper.getMainLooper());
  private Context context;
  private NotificationEngine notificationEngine;
  private com.mask.mediaprojection.a.b callback;
  private volatile boolean recording;
  private volatile float level;

  public static b e() {
    return instance;
  }

  /** Asks for the screen-capture grant; the answer comes to onActivityResult as request 10086. */
  public void j(Activity activity, int[] screenSize) {
    context = activity.getApplicationContext();
    MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    activity.startActivityForResult(manager.createScreenCaptureIntent(), 10086);
  }

  /** Takes the grant; there is no display to create here. */
  public void d(int requestCode, int resultCode, Intent data, boolean showCursor, boolean audio) {
  }

  public void h(NotificationEngine engine) {
    notificationEngine = engine;
  }

  /** Starts recording. */
  public void i(boolean audio, com.mask.mediaprojection.a.b recorderCallback, Params params) {
    callback = recorderCallback;
    recording = true;
    level = 0;
    new Thread(this::sampleMicrophone, "ScreenRecordLevel").start();
    main.post(recorderCallback::b);
  }

  /** Stops recording and hands over the file. */
  public void l(Context ctx) {
    if (!recording) {
      return;
    }
    recording = false;
    com.mask.mediaprojection.a.b cb = callback;
    File file = new File(ctx.getCacheDir(), "screen_record_" + System.currentTimeMillis() + ".mp4");
    try {
      file.createNewFile();
      main.post(() -> cb.c(file));
    } catch (IOException e) {
      main.post(cb::a);
    }
  }

  /** Stops the capture service. */
  public void k() {
    recording = false;
  }

  /** The microphone's peak amplitude while recording. */
  public float f() {
    return level;
  }

  public void g(float db) {
  }

  @SuppressLint("MissingPermission")
  private void sampleMicrophone() {
    int rate = 16000;
    short[] buffer = new short[1024];
    AudioRecord record;
    try {
      record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
          AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
          AudioFormat.ENCODING_PCM_16BIT), buffer.length * 2));
      record.startRecording();
    } catch (RuntimeException e) {
      return;
    }
    while (recording) {
      int read = record.read(buffer, 0, buffer.length);
      int peak = 0;
      for (int i = 0; i < read; i++) {
        peak = Math.max(peak, Math.abs(buffer[i]));
      }
      level = peak;
      try {
        Thread.sleep(Math.max(1, read * 1000L / rate));
      } catch (InterruptedException e) {
        break;
      }
    }
    record.stop();
    record.release();
  }
}

/*
 * Stand-in for the app's modified ZlwAudioRecorder (not served). It reads 16-bit mono PCM from
 * android.media.AudioRecord, computes each buffer's A-weighted spectrum (FFT, weighted with the
 * first commit's AWeighting table) and its A-weighted level in dB, hands those to the data
 * listeners on the main thread (the newer one also gets the running average, peak and the buffer's
 * length), and on stop writes the recording to the record folder. MP3
 * encoding can't be had on the JVM: the file holds 16-bit PCM WAV data, under the extension of
 * the chosen format.
 */
package com.zlw.main.recorderlib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.zlw.main.recorderlib.recorder.AWeighting;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper.RecordState;
import com.zlw.main.recorderlib.recorder.RecordResult;
import com.zlw.main.recorderlib.recorder.listener.RecordDataListener;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

public class RecordManager {
  /** Samples per analysed buffer; the spectrum has half as many bins. */
  static final int FRAME = 512;
  private static final RecordManager instance = new RecordManager();
  private final Handler main = new Handler(Looper.getMainLooper());
  private RecordConfig config = new RecordConfig();
  private volatile RecordState state = RecordState.IDLE;
  private volatile boolean running;
  /** The thread of the newest recording: an older one stops reading and leaves the state alone. */
  private volatile Thread worker;
  private RecordStateListener stateListener;
  private RecordResultListener resultListener;
  private RecordDataListener dataListener;
  private RecordSoundListener soundListener;

  public static RecordManager getInstance() {
    return instance;
  }

  public void init(Application application, boolean showLog) {
  }

  public void changeFormat(RecordConfig.RecordFormat format) {
    config.setFormat(format);
  }

  public void changeRecordConfig(RecordConfig recordConfig) {
    config = recordConfig;
  }

  public RecordConfig getRecordConfig() {
    return config;
  }

  public void changeRecordDir(String dir) {
    config.setRecordDir(dir);
  }

  public void setRecordStateListener(RecordStateListener listener) {
    stateListener = listener;
  }

  public void setRecordResultListener(RecordResultListener listener) {
    resultListener = listener;
  }

  public void setRecordDataListener(RecordDataListener listener) {
    dataListener = listener;
  }

  public void setRecordSoundListener(RecordSoundListener listener) {
    soundListener = listener;
  }

  public RecordState getState() {
    return state;
  }

  public void start() {
    if (state == RecordState.RECORDING) {
      return;
    }
    running = true;
    setState(RecordState.RECORDING);
    RecordConfig recordConfig = config;
    worker = new Thread(() -> record(recordConfig), "RecordManager");
    worker.start();
  }

  /** The state is STOP at once, as in the library; the recording's thread then writes the file. */
  public void stop() {
    running = false;
    if (state == RecordState.RECORDING) {
      setState(RecordState.STOP);
    }
  }

  private void setState(RecordState newState) {
    state = newState;
    notifyState(newState);
  }

  private void notifyState(RecordState newState) {
    RecordStateListener l = stateListener;
    if (l != null) {
      main.post(() -> {
        if (stateListener == l) {
          l.onStateChange(newState);
        }
      });
    }
  }

  @SuppressLint("MissingPermission")
  private void record(RecordConfig recordConfig) {
    int rate = recordConfig.getSampleRate();
    int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord audioRecord;
    try {
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
          AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME * 2));
      if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        throw new IllegalStateException("AudioRecord not initialized");
      }
      audioRecord.startRecording();
    } catch (RuntimeException e) {
      running = false;
      state = RecordState.IDLE;
      RecordStateListener l = stateListener;
      main.post(() -> {
        if (l != null) {
          l.onError(e.getMessage());
        }
      });
      return;
    }
    ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    short[] frame = new short[FRAME];
    double max = 0;
    double min = Double.MAX_VALUE;
    double sum = 0;
    int frames = 0;
    int peakSample = 0;
    long started = System.nanoTime() / 1000000;
    long samples = 0;
    while (running && worker == Thread.currentThread()) {
      int read = audioRecord.read(frame, 0, FRAME);
      if (read <= 0) {
        continue;
      }
      ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
      bytes.asShortBuffer().put(frame, 0, read);
      pcm.write(bytes.array(), 0, read * 2);
      byte[] spectrum = new byte[FRAME / 2];
      double db = analyse(frame, read, rate, spectrum);
      max = Math.max(max, db);
      min = Math.min(min, db);
      double frameMax = max;
      double frameMin = min;
      sum += db;
      frames++;
      for (int i = 0; i < read; i++) {
        peakSample = Math.max(peakSample, Math.abs(frame[i]));
      }
      RecordResult result = new RecordResult(sum / frames, db, 0, max, min,
          peakSample == 0 ? 0 : 20 * Math.log10(peakSample), read * 1000L / rate);
      RecordSoundListener sl = soundListener;
      if (sl != null) {
        main.post(() -> {
          if (soundListener == sl) {
            sl.onSound(spectrum, result);
          }
        });
      }
      RecordDataListener l = dataListener;
      if (l != null) {
        main.post(() -> {
          if (dataListener == l) {
            l.onData(spectrum, frameMax, frameMin, db);
          }
        });
      }
      // Keeps to real time where a read does not wait for the microphone.
      samples += read;
      long due = started + samples * 1000 / rate - System.nanoTime() / 1000000;
      if (due > 0) {
        try {
          Thread.sleep(due);
        } catch (InterruptedException e) {
          running = false;
        }
      }
    }
    audioRecord.stop();
    audioRecord.release();
    File file = writeWav(recordConfig, pcm.toByteArray());
    RecordResultListener r = resultListener;
    main.post(() -> {
      if (file != null && r != null) {
        r.onResult(file);
      }
    });
    // A recording started while this one was being written keeps its state; this one's end is
    // still reported.
    if (worker == Thread.currentThread()) {
      setState(RecordState.FINISH);
      state = RecordState.IDLE;
    } else {
      notifyState(RecordState.FINISH);
    }
  }

  /**
   * Fills the A-weighted spectrum of the frame (bytes 0..127, 0 for 90 dB below full scale) and
   * returns its A-weighted level: the mean square of the samples, scaled by the share of the
   * spectrum's energy that the weighting keeps, in dB.
   */
  static double analyse(short[] frame, int count, int rate, byte[] spectrum) {
    int n = spectrum.length * 2;
    double[] re = new double[n];
    double[] im = new double[n];
    double sumSquares = 0;
    for (int i = 0; i < count; i++) {
      re[i] = frame[i];
      sumSquares += (double) frame[i] * frame[i];
    }
    fft(re, im);
    double power = 0;
    double weighted = 0;
    for (int k = 1; k < n / 2; k++) {
      double p = re[k] * re[k] + im[k] * im[k];
      double weightDb = AWeighting.weightAt((double) k * rate / n);
      power += p;
      weighted += p * Math.pow(10, weightDb / 10);
      double amplitudeDb = 20 * Math.log10(Math.sqrt(p) / (n / 2.0) / 32768 + 1e-12) + weightDb;
      spectrum[k] = (byte) Math.max(0, Math.min(127, (amplitudeDb + 90) * 127 / 90));
    }
    if (count == 0 || power == 0) {
      return 0;
    }
    double meanSquare = sumSquares / count * (weighted / power);
    return Math.max(0, 10 * Math.log10(meanSquare));
  }

  /** In-place radix-2 FFT; the length is a power of two. */
  private static void fft(double[] re, double[] im) {
    int n = re.length;
    for (int i = 1, j = 0; i < n; i++) {
      int bit = n >> 1;
      for (; (j & bit) != 0; bit >>= 1) {
        j ^= bit;
      }
      j ^= bit;
      if (i < j) {
        double t = re[i];
        re[i] = re[j];
        re[j] = t;
        t = im[i];
        im[i] = im[j];
        im[j] = t;
      }
    }
    for (int len = 2; len <= n; len <<= 1) {
      double angle = -2 * Math.PI / len;
      for (int i = 0; i < n; i += len) {
        for (int k = 0; k < len / 2; k++) {
          double wr = Math.cos(angle * k);
          double wi = Math.sin(angle * k);
          int a = i + k;
          int b = a + len / 2;
          double xr = re[b] * wr - im[b] * wi;
          double xi = re[b] * wi + im[b] * wr;
          re[b] = re[a] - xr;
          im[b] = im[a] - xi;
          re[a] += xr;
          im[a] += xi;
        }
      }
    }
  }

  private static File writeWav(RecordConfig recordConfig, byte[] pcm) {
    String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    File dir = new File(recordConfig.getRecordDir());
    dir.mkdirs();
    File file = new File(dir, name + recordConfig.getFormat().getExtension());
    int rate = recordConfig.getSampleRate();
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
    header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
        .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
    header.put("data".getBytes()).putInt(pcm.length);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(header.array());
      out.write(pcm);
      return file;
    } catch (IOException e) {
      return null;
    }
  }
}

/*
 * Measures sound level from the microphone while showing a camera preview that can record video or
 * take a photo. Once the requested permissions are granted, initData builds the GLCameraView and
 * the AudioRecorder and sets cameraReady; until then, button taps run the permission request
 * again. Audio sampling runs as a loop on updateHandler: startRecording starts the recorder and
 * schedules a message, and each handled message reads the amplitude, converts it to decibels, and
 * updates the min, max, average and current labels. It then schedules the next message 100 ms
 * later. Clearing recordingActive ends the loop, which onPause and toggleRecording do, and
 * onResume and toggleRecording start it again on temp.amr.
 */
package zhao.fenbei.ceshi.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.atech.glcamera.views.GLCameraView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.i_2;
import com.quexin.pickmedialib.k_2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.ad.AdFragment;
import zhao.fenbei.ceshi.helper.PermissionHelper;
import zhao.fenbei.ceshi.util.AudioRecorder;
import zhao.fenbei.ceshi.util.DecibelMeter;
import zhao.fenbei.ceshi.util.FileUtils;

public class Tab2Frament extends AdFragment {

    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;
    @BindView(R.id.tvMin)
    TextView min;
    @BindView(R.id.tvMax)
    TextView max;
    @BindView(R.id.tvCurr)
    TextView tvCurr;
    @BindView(R.id.tvPingjun)
    TextView tvPingjun;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_scan1)
    TextView tvScan1;
    @BindView(R.id.tv_scan2)
    TextView tvScan2;
    @BindView(R.id.cl_bottom)
    LinearLayout clBottom;
    @BindView(R.id.ib_scan)
    QMUIAlphaImageButton ibScan;
    @BindView(R.id.cl_bottom1)
    LinearLayout clBottom1;
    @BindView(R.id.glfra)
    FrameLayout gl;
    GLCameraView cameraView;

    @BindView(R.id.cl)
    ConstraintLayout cl;

    private String timeText;

    //录音对象
    private AudioRecorder recorder = null;
    private boolean recording = false;
    /**
     * Holds every value read from DecibelMeter since the fragment was created; nothing in this
     * class removes entries, so the average spans pauses and restarts.
     */
    private List<Float> samples = new ArrayList();
    float currentVolume = 10000;
    private boolean recordingActive = false;
    /**
     * Zero means no reading yet, for both minValue and maxValue, and the first reading replaces
     * it.
     */
    private float minValue = 0;
    private float maxValue = 0;
    private float averageValue = 0;
    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment; startRecording schedules the first message before setting recordingActive, and
     * the 100 ms delay lets the flag be set first when both run on that thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If another 0x1001 message is already queued, for example after startRecording
            // scheduled one while the loop was still running, this one neither samples nor
            // reschedules, so only one loop stays alive; once recordingActive is false nothing is
            // rescheduled and the loop ends.
            if (!hasMessages(0x1001) && recordingActive) {
                DecimalFormat df = new DecimalFormat("######0");
                currentVolume = recorder.getAmplitude();             //获取声音振幅值
                // Keeps log10 defined, since an amplitude of 0 would give negative infinity;
                // readings at or above 1000000 (120 dB) are dropped too. Example: amplitude 1000
                // gives 20 × 3 = 60 dB.
                if (currentVolume > 0 && currentVolume < 1000000) {
                    Float volumedb = 20 * (float) Math.log10(currentVolume);   //将声音振幅值转成分贝值
                    DecibelMeter.update(volumedb);
                    // The stored and shown value is what DecibelMeter holds after update, not
                    // volumedb itself.
                    samples.add(DecibelMeter.value);
                    if (minValue == 0 || minValue > DecibelMeter.value) {
                        minValue = DecibelMeter.value;
                        min.setText(String.format("最小：%s", df.format(minValue)));
                    }
                    if (maxValue == 0 || maxValue < DecibelMeter.value) {
                        maxValue = DecibelMeter.value;
                        max.setText(String.format("最大：%s", df.format(maxValue)));
                    }
                    // Recomputed over the whole list on every sample, so its cost grows with the
                    // number of samples.
                    averageValue = averageSample();
                    tvPingjun.setText(String.format("平均：%s", df.format(averageValue)));
                    // The "######0" pattern prints no decimals, so 41.6 shows as 42.
                    tvCurr.setText(df.format(DecibelMeter.value).toString());
                }
                // Rescheduled even when the amplitude was out of range, so a bad read only skips
                // one update.
                updateHandler.sendEmptyMessageDelayed(0x1001, 100);
            }
        }
    };
    private String videoPath;

    private String videoName;
    /**
     * Returns 0 for an empty list, else the mean: 40.7 and 41.6 give 41.15.
     */
    private float averageSample() {
        if (samples.size() == 0) {
            return 0;
        } else {
            float sum = 0;
            for (Float x : samples) {
                sum += x;
            }
            return sum / samples.size();
        }
    }

    /**
     * Draws v into a new RGB_565 bitmap of its current size, a format with no alpha. The view must
     * already have non-zero width and height, because Bitmap.createBitmap rejects zero sizes. The
     * layout call also moves the view to 0,0 in its parent before drawing.
     */
    public static Bitmap captureView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.layout(0, 0, w, h);
        v.draw(c);
        return b;
    }

    private void scheduleUpdate() {
        updateHandler.sendEmptyMessageDelayed(0x1001, 100);
    }

    /**
     * Audio sampling is always stopped first. The video state then flips, and sampling restarts
     * in either state.
     */
    public void toggleRecording() {
        if (recordingActive && recorder != null) {
            recordingActive = false;
            recorder.stop();
        }
        // Assignment inside the test: recording is flipped first and its new value picks the
        // branch, so a new mp4 path, named from the current time in milliseconds, is made only
        // when recording starts.
        if (recording = !recording) {
            videoName = "video"+System.currentTimeMillis();
            videoPath = App.getContext().getSavePath() + videoName + ".mp4";
            File f = new File(videoPath); //文件的保存路径
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cameraView.setOuputMP4File(f);
        }
        // Called in both states with the new value of recording.
        cameraView.y(recording);
        Toast toast;
        if (recording) {
            File file = FileUtils.createFile("temp.amr");
            if (file != null) {
                Log.v("file", "file =" + file.getAbsolutePath());
                startRecording(file);
            } else {
                toast = Toast.makeText(context, "创建文件失败", Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            DecimalFormat df = new DecimalFormat("######0.00");
            toast = Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT);
            toast.show();
            // The recorder was stopped at the top of this method, so sampling resumes here after a
            // save.
            startRecording(FileUtils.createFile("temp.amr"));
        }
    }

    /**
     * Needs recorder to be non-null, and it is null until permissions are granted; the exception
     * that follows is caught below and shown as the occupied-or-denied toast.
     */
    public void startRecording(File file) {
        try {
            //开始录音
            recorder.start(file);
            if (recorder.isStarted()) {
                // The first message is delayed 100 ms, so recordingActive is already true when the
                // handler checks it.
                scheduleUpdate();
                recordingActive = true;
            } else {
                Toast.makeText(context, "启动录音失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "录音机已被占用或录音权限被禁止", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initData() {
        super.initData();
        PermissionHelper.request(context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                // cameraReady is set only here, so onClick keeps asking for permissions until this
                // callback runs.
                cameraReady = true;
                cameraView = new GLCameraView(context);
                gl.addView(cameraView);
                recorder = new AudioRecorder();
                // When the camera view reports a finished file, a media scan broadcast is sent for
                // it.
                cameraView.setrecordFinishedListnener(new g.a.a.e.a() {
                    @Override
                    public void a(File file) {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file)));
                    }
                });
                // The time label is set once, when permissions are granted, and is not updated
                // later.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                Date curDate = new Date();
                timeText = formatter.format(curDate);
                tvTime.setText(timeText);
            }
        }, Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA,Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * true: the scan button toggles video recording; false: it takes a photo. The two scan labels
     * set it.
     */
    boolean scanMode = true;
    boolean cameraReady = false;

    @OnClick({R.id.tv_scan1, R.id.tv_scan2, R.id.ib_scan, R.id.qiblsjl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan1:
                // The chosen label is drawn opaque white and the other translucent white.
                tvScan1.setTextColor(Color.parseColor("#ffffffff"));
                tvScan2.setTextColor(Color.parseColor("#66ffffff"));
                scanMode = true;
                break;
            case R.id.tv_scan2:
                tvScan1.setTextColor(Color.parseColor("#66ffffff"));
                tvScan2.setTextColor(Color.parseColor("#ffffffff"));
                scanMode = false;
                break;
            case R.id.ib_scan:
                if(cameraReady) {
                    if (scanMode) {
                        toggleRecording();
                    } else {
                        // The bitmap handed to this callback and a capture of the cl layout go to
                        // i_2.a with the capture's size and 20, 20. The result goes to i_2.e with
                        // the app save path, and the path it returns goes to k_2.l.
                        cameraView.C(new g.a.a.e.b() {
                            @Override
                            public void a(Bitmap bitmap) {
                                Bitmap cp = captureView(cl);
                                Bitmap alphaBitmap = i_2.a(bitmap, cp, cp.getWidth(), cp.getHeight(), 20, 20);
                                // 保存
                                String path = i_2.e(context, alphaBitmap, App.getContext().getSavePath());
                                k_2.l(context, path);
                                Toast.makeText(context, "保存成功！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // Without the camera, a tap asks for permissions again instead of acting.
                    initData();
                }
                break;
            case R.id.qiblsjl:
                if(cameraReady) {
                    cameraView.B();
                }
                else {
                    initData();
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the flag and passes false to cameraView.y; the audio recorder was already stopped
        // in onPause, which runs before onDestroy.
        recording = false;
        if (cameraView != null) {
            cameraView.y(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sampling stops while the fragment is not resumed; the handler loop ends at its next
        // message because recordingActive is false.
        if (recordingActive && recorder != null) {
            recordingActive = false;
            recorder.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sampling restarts on every resume, including the first, and before permissions are
        // granted startRecording fails and shows a toast.
        File file = FileUtils.createFile("temp.amr");
        if (file != null) {
            Log.v("file", "file =" + file.getAbsolutePath());
            startRecording(file);
        } else {
            Toast.makeText(context, "创建文件失败", Toast.LENGTH_LONG).show();
        }
    }
}

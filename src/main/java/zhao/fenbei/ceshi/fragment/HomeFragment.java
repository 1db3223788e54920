/*
 * Measures sound level in decibels while recording and saves each session's minimum, midpoint and
 * maximum. Both buttons set a pending type and then show an ad, and onAdClosed uses that type to
 * open history or to ask for microphone permission. Once permission is granted, toggleRecording
 * either starts the recorder and a 100 ms refresh loop on the main thread, or stops it and stores
 * the displayed values as a DecibelsModel. The refresh loop and toggleRecording share the
 * recording flag and the min/max fields, and all views are looked up through findCachedView.
 */
package zhao.fenbei.ceshi.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.quexin.pickmedialib.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.ViewIds;
import zhao.fenbei.ceshi.activty.LsjlActivity;
import zhao.fenbei.ceshi.ad.AdFragment;
import zhao.fenbei.ceshi.d.AudioRecorder;
import zhao.fenbei.ceshi.d.PermissionHelper;
import zhao.fenbei.ceshi.entity.DecibelsModel;
import zhao.fenbei.ceshi.entity.RefreshTab3Event;

/**
 * 分贝检测
 */
@SuppressLint("SetTextI18n")
public final class HomeFragment extends AdFragment {
    /**
     * Pending action for after the ad closes: 0 opens history, 1 toggles recording, and the
     * initial -1 does nothing in onAdClosed.
     */
    private int type = -1;

    //记录时间格式
    private final  SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * One recorder is reused for every session; delete ends the current one.
     */
    private final AudioRecorder recorder = new AudioRecorder();
    /**
     * Bound to the main looper, so handleMessage may touch the views directly.
     */
    private final DecibelHandler refreshHandler = new DecibelHandler(Looper.getMainLooper());
    private final int refreshWhat = 0x1001;
    /**
     * Refresh period in milliseconds, which gives about ten readings a second.
     */
    private final long refreshDelay = 100L;

    private float currentDecibels = 10000f;
    /**
     * Zero means no reading yet this session, so the first valid reading sets both extremes.
     */
    private float minDecibels;
    private float maxDecibels;

    //用于记录当前录制状态，判断是开始录制还是停止录制
    private boolean recording;

    /**
     * Maps view ids to views so that findViewById runs once per id; onDestroyView empties it.
     */
    private HashMap viewCache;

    /**
     * 定时读取音量，刷新最小、平均、最大分贝显示
     */
    private final class DecibelHandler extends Handler {
        DecibelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A queued refresh means another loop is already running, so this one stops to keep a
            // single loop; clearing recording ends the loop at its next tick.
            if (this.hasMessages(refreshWhat) || !recording) {
                return;
            }

            // Raw peak amplitude since the last read, not yet in decibels.
            currentDecibels = recorder.getMaxAmplitude();
            // Only positive readings below a million are converted, because log10 of zero is
            // negative infinity and larger values are dropped.
            if (currentDecibels > 0 && currentDecibels < 1000000) {
                // Converts amplitude to decibels as 20·log10(a); for example, 1000 gives 20 × 3 =
                // 60 dB.
                AudioRecorder.updateDecibel(20f * (float)Math.log10(currentDecibels));
                if (minDecibels == 0.0f || minDecibels > AudioRecorder.decibel) {
                    minDecibels = AudioRecorder.decibel;
                    TextView tv_tab1_value = (TextView) findCachedView(ViewIds.tab1Value);
                    tv_tab1_value.setText(((int)minDecibels + " DB"));
                }

                if (maxDecibels == 0.0f || maxDecibels < AudioRecorder.decibel) {
                    maxDecibels = AudioRecorder.decibel;
                    TextView tv_tab3_value = (TextView) findCachedView(ViewIds.tab3Value);
                    tv_tab3_value.setText(((int)maxDecibels + " DB"));
                }

                TextView tv_tab2_value = (TextView) findCachedView(ViewIds.tab2Value);
                // Shows the midpoint of the minimum and maximum, e.g. min 40 and max 70 give 55
                // DB, truncated to an integer.
                tv_tab2_value.setText(((int)((minDecibels + maxDecibels) / 2) + " DB"));

                TextView Decibels_View = (TextView) findCachedView(ViewIds.decibelsView);
                Decibels_View.setText(String.valueOf((int)AudioRecorder.decibel));
            }

            // Re-arms the loop even when the reading was skipped, so a silent tick does not stop
            // the updates.
            sendEmptyMessageDelayed(refreshWhat, refreshDelay);
        }
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The record button uses image level 1 for idle and level 2 while recording.
     */
    @Override
    protected void initWidgets() {
        ((QMUIAlphaImageButton) findCachedView(ViewIds.recordButton)).setImageLevel(1);
        ((QMUIAlphaImageButton) findCachedView(ViewIds.historyButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                setType(0);
                showAd();
            }
        });
        ((QMUIAlphaImageButton) findCachedView(ViewIds.recordButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                setType(1);
                showAd();
            }
        });

        // Glide loads the background image into the background view.
        Glide.with(context).load(R.mipmap.tab2_bg).into((ImageView) findCachedView(ViewIds.backgroundView));
    }

    /**
     * toggleRecording runs only after RECORD_AUDIO is granted; nothing happens on denial.
     */
    private void requestRecordPermission() {
        PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted() {
                toggleRecording();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Called on every press of the record button after the ad, so it flips between starting and
     * stopping a session.
     */
    private void toggleRecording() {
        ImageButton btn = null;
        int imgResId;
        if (recording) {
            recording = false;
            // Clears the flag before deleting the recorder, so the next tick of the loop returns
            // without reading a stopped recorder.
            recorder.delete();
            ((QMUIAlphaImageButton) findCachedView(ViewIds.recordButton)).setImageLevel(1);
            //处理录制完成操作,获取录制分贝内容
            DecibelsModel decibelsModel = new DecibelsModel();
            decibelsModel.setTime(timeFormat.format(Calendar.getInstance().getTime()));
            TextView tv_tab1_value = (TextView) findCachedView(ViewIds.tab1Value);
            // Stores the label text as shown, such as "45 DB", not the float values.
            decibelsModel.setMinDecibels(tv_tab1_value.getText().toString());
            TextView tv_tab2_value = (TextView) findCachedView(ViewIds.tab2Value);
            decibelsModel.setAverageDecibels(tv_tab2_value.getText().toString());
            TextView tv_tab3_value = (TextView) findCachedView(ViewIds.tab3Value);
            decibelsModel.setMaxDecibels(tv_tab3_value.getText().toString());
            decibelsModel.save();
            //发送刷新通知
            EventBus.getDefault().post(new RefreshTab3Event());

            imgResId = R.mipmap.tab1_ljcs;
            btn = (QMUIAlphaImageButton) findCachedView(ViewIds.recordButton);
            btn.setImageResource(imgResId);
        } else {
            App app = App.getContext();
            // Every session writes to the same temp.amr file in the app's save path.
            File f = FileUtils.createFile(app.getSavePath() + "/temp.amr");
            if (f == null) {
                showMessage("创建文件失败");
                return;
            }
            // The button image is changed here even if startRecording fails.
            startRecording(f);
            imgResId = R.mipmap.stop_cs;
            btn = (QMUIAlphaImageButton) findCachedView(ViewIds.recordButton);
            btn.setImageResource(imgResId);
        }
    }

    /**
     * Needs the recording flag cleared beforehand; the flag and the loop are set only after the
     * recorder reports that it started.
     */
    private void startRecording(File f) {
        try {
            recorder.start(f);
            if (recorder.isStarted()) {
                // Each recording has its own extremes.
                minDecibels = 0.0f;
                maxDecibels = 0.0f;
                // Queued before recording is set, but the first tick fires 100 ms later on the
                // same thread, after this method returns.
                refreshHandler.sendEmptyMessageDelayed(refreshWhat, refreshDelay);
                recording = true;
                ImageButton btn = (QMUIAlphaImageButton) findCachedView(ViewIds.recordButton);
                btn.setImageLevel(2);
            } else {
                ImageView tv_status = (ImageView) findCachedView(ViewIds.statusView);
                showTip(tv_status, "启动录音失败");
            }
        } catch (Exception e) {
            ImageView tv_status = (ImageView) findCachedView(ViewIds.statusView);
            showTip(tv_status, "录音机已被占用或录音权限被禁止");
            e.printStackTrace();
        }
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUIAlphaImageButton) findCachedView(ViewIds.recordButton)).post(new Runnable() {
            @Override
            public final void run() {
                switch (getType()) {
                    case 0:
                        FragmentActivity activity = requireActivity();
                        AnkoInternals.internalStartActivity(activity, LsjlActivity.class, new Pair[0]);
                        break;
                    case 1:
                        requestRecordPermission();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stops an active session so the recorder is released when the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (recording) {
            recording = false;
            recorder.delete();
            ImageButton btn = (QMUIAlphaImageButton) findCachedView(ViewIds.recordButton);
            // The view may already be gone, since the cache is cleared in onDestroyView and
            // getView then returns null.
            if (btn != null) {
                btn.setImageLevel(1);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated view hierarchy is not served stale references.
        this.clearViewCache();

    }


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns null when the fragment has no view; an id that is not found is cached as null and
     * looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}

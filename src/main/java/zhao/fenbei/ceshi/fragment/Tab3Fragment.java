/*
 * Records audio with a RecordThread and times it with a Chronometer. Recording starts by itself
 * once the view is ready; after that the record button toggles the recording flag. Each start
 * calls showAd, swaps the icon, replaces the thread with a fresh one and restarts the chronometer,
 * and each stop ends the thread and the chronometer. Views are looked up through findViewCached,
 * an id-keyed map that is cleared in onDestroyView, and onDestroy stops any running thread.
 */
package zhao.fenbei.ceshi.fragment;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;

import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.ViewIds;
import zhao.fenbei.ceshi.ad.AdFragment;
import zhao.fenbei.ceshi.helper.audio.RecordThread;

@SuppressLint({"SetTextI18n"})
public final class Tab3Fragment extends AdFragment {
   // Passed to each new RecordThread; nothing here changes it.
   private int bitrate = 320;
   private RecordThread recordThread;
   private boolean recording;
   private HashMap viewCache;

   // These static helpers let the anonymous click listener read and write the private state;
   // resetAndPrepare only calls showAd.
   public static final boolean getRecording(Tab3Fragment fragment) {
      return fragment.recording;
   }

   public static final RecordThread getRecordThread(Tab3Fragment fragment) {
      return fragment.recordThread;
   }

   public static final void startRecordThreadStatic(Tab3Fragment fragment) {
      fragment.startRecordThread();
   }

   public static final void setRecording(Tab3Fragment fragment, boolean value) {
      fragment.recording = value;
   }

   public static final void setRecordThread(Tab3Fragment fragment, RecordThread thread) {
      fragment.recordThread = thread;
   }

   public static final void resetAndPrepare(Tab3Fragment fragment) {
      fragment.showAd();
   }

   // Any running thread is stopped before the new one replaces it, so at most one thread started
   // here is live. A fresh RecordThread is built on each start, prepared with (true, true), then
   // started.
   private final void startRecordThread() {
      RecordThread current = this.recordThread;
      if(current != null) {
         current.stopRecording();
      }

      this.recordThread = null;
      RecordThread thread = new RecordThread(this.bitrate);
      this.recordThread = thread;
      thread.prepare(true, true);
      thread = this.recordThread;
      thread.start();
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_tab3;
   }

   @Override
   protected void initData() {
      // Needs the fragment view to exist: findViewCached returns null without it, and
      // setOnClickListener would then throw.
      View button = this.findViewCached(ViewIds.recordButton);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The flag is flipped first, and its new value picks the branch.
            Tab3Fragment.setRecording(Tab3Fragment.this, !Tab3Fragment.getRecording(Tab3Fragment.this));
            if(Tab3Fragment.getRecording(Tab3Fragment.this)) {
               Tab3Fragment.resetAndPrepare(Tab3Fragment.this);
               QMUIAlphaImageButton recordButton = (QMUIAlphaImageButton)Tab3Fragment.this.findViewCached(ViewIds.recordButton);
               recordButton.setImageResource(R.mipmap.stop_qh);
               Tab3Fragment.startRecordThreadStatic(Tab3Fragment.this);
               Chronometer chronometer = (Chronometer)Tab3Fragment.this.findViewCached(ViewIds.chronometer);
               // The base is reset so the display counts from zero for each new recording.
               chronometer.setBase(SystemClock.elapsedRealtime());
               chronometer = (Chronometer)Tab3Fragment.this.findViewCached(ViewIds.chronometer);
               chronometer.start();
            } else {
               // Covers a stop with no thread, e.g. after onDestroy cleared it; the icon is reset
               // either way.
               if(Tab3Fragment.getRecordThread(Tab3Fragment.this) != null) {
                  RecordThread thread = Tab3Fragment.getRecordThread(Tab3Fragment.this);
                  thread.stopRecording();
                  Tab3Fragment.setRecordThread(Tab3Fragment.this, null);
                  Chronometer chronometer = (Chronometer)Tab3Fragment.this.findViewCached(ViewIds.chronometer);
                  chronometer.stop();
               }

               QMUIAlphaImageButton recordButton = (QMUIAlphaImageButton)Tab3Fragment.this.findViewCached(ViewIds.recordButton);
               recordButton.setImageResource(R.mipmap.tab3_ks);
            }

         }
      });
   }

   @Override
   protected void onViewReady() {
      super.onViewReady();
      View button = this.findViewCached(ViewIds.recordButton);
      // Posted so it runs after the current message, once the button is attached. The thread
      // starts here without setting recording, so the first tap counts as a start: it replaces
      // this thread instead of stopping it, and only then does the chronometer run.
      button.post(new Runnable() {
         @Override
         public final void run() {
            QMUIAlphaImageButton recordButton = (QMUIAlphaImageButton)Tab3Fragment.this.findViewCached(ViewIds.recordButton);
            recordButton.setImageResource(R.mipmap.stop_qh);
            Tab3Fragment.startRecordThreadStatic(Tab3Fragment.this);
         }
      });
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      RecordThread thread = this.recordThread;
      if(thread != null) {
         thread.stopRecording();
      }

      // Cleared so a later stop tap finds no thread.
      this.recordThread = null;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   // Run from onDestroyView so a recreated view never gets views from the old hierarchy.
   public void clearViewCache() {
      HashMap cache = this.viewCache;
      if(cache != null) {
         cache.clear();
      }

   }

   // Returns null and caches nothing when the fragment has no view. An id that is not found is
   // stored as null, so it is looked up again on the next call.
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}

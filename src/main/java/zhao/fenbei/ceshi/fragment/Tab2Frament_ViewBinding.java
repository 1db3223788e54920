/*
 * Connects a Tab2Frament to its inflated layout: each bound field is filled from the root view by
 * id. The four clickable views get listeners whose a method passes the view to the fragment's
 * onClick, which switches on the view id. cameraView has no binding and stays null until
 * permissions are granted. unbind removes the listeners, then nulls every field set here and
 * finally target, so it must be called only once.
 */
package zhao.fenbei.ceshi.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zhao.fenbei.ceshi.R;

public class Tab2Frament_ViewBinding implements Unbinder {
  private Tab2Frament target;
  /**
   * The qiblsjl view has no field on the fragment, so it is kept here for unbind to remove its
   * listener.
   */
  private View recordsView;

  public Tab2Frament_ViewBinding(final Tab2Frament fragment, View view) {
    target = fragment;
    fragment.min = c.c(view, R.id.tvMin, "field 'min'", TextView.class);
    fragment.max = c.c(view, R.id.tvMax, "field 'max'", TextView.class);
    fragment.tvCurr = c.c(view, R.id.tvCurr, "field 'tvCurr'", TextView.class);
    fragment.tvPingjun = c.c(view, R.id.tvPingjun, "field 'tvPingjun'", TextView.class);
    fragment.tvTime = c.c(view, R.id.tvTime, "field 'tvTime'", TextView.class);
    fragment.topbar = c.c(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    fragment.line = c.b(view, R.id.line, "field 'line'");
    View view1;
    // For clickable views the view is fetched first, given a listener, and the same object is
    // stored in the fragment field.
    view1 = c.b(view, R.id.tv_scan1, "field 'tvScan1' and method 'onClick'");
    fragment.tvScan1 = c.a(view1, R.id.tv_scan1, "field 'tvScan1'", TextView.class);
    view1.setOnClickListener(new b(
        ) {
      public void a(View p0) {
        fragment.onClick(p0);
      }
    });
    view1 = c.b(view, R.id.tv_scan2, "field 'tvScan2' and method 'onClick'");
    fragment.tvScan2 = c.a(view1, R.id.tv_scan2, "field 'tvScan2'", TextView.class);
    view1.setOnClickListener(new b(
        ) {
      public void a(View p0) {
        fragment.onClick(p0);
      }
    });
    fragment.clBottom = c.c(view, R.id.cl_bottom, "field 'clBottom'", LinearLayout.class);
    view1 = c.b(view, R.id.ib_scan, "field 'ibScan' and method 'onClick'");
    fragment.ibScan = c.a(view1, R.id.ib_scan, "field 'ibScan'", QMUIAlphaImageButton.class);
    view1.setOnClickListener(new b(
        ) {
      public void a(View p0) {
        fragment.onClick(p0);
      }
    });
    fragment.clBottom1 = c.c(view, R.id.cl_bottom1, "field 'clBottom1'", LinearLayout.class);
    fragment.bannerView = c.c(view, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    fragment.bannerView2 = c.c(view, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
    fragment.gl = c.c(view, R.id.glfra, "field 'gl'", FrameLayout.class);
    fragment.cl = c.c(view, R.id.cl, "field 'cl'", ConstraintLayout.class);
    view1 = c.b(view, R.id.qiblsjl, "method 'onClick'");
    recordsView = view1;
    view1.setOnClickListener(new b(
        ) {
      public void a(View p0) {
        fragment.onClick(p0);
      }
    });
  }

  /** Takes the click listeners off and lets go of the views. */
  @Override
  public void unbind() {
    target.tvScan1.setOnClickListener(null);
    target.tvScan2.setOnClickListener(null);
    target.ibScan.setOnClickListener(null);
    recordsView.setOnClickListener(null);
    recordsView = null;
    target.min = null;
    target.max = null;
    target.tvCurr = null;
    target.tvPingjun = null;
    target.tvTime = null;
    target.topbar = null;
    target.line = null;
    target.tvScan1 = null;
    target.tvScan2 = null;
    target.clBottom = null;
    target.ibScan = null;
    target.clBottom1 = null;
    target.bannerView = null;
    target.bannerView2 = null;
    target.gl = null;
    target.cl = null;
    target = null;
  }
}

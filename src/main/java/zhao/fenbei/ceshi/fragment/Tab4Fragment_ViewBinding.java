/*
 * Fills the fragment's list and topbar fields from the given root view by id and clears them again
 * in unbind; target is nulled last, so unbind must be called only once.
 */
package zhao.fenbei.ceshi.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.c;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zhao.fenbei.ceshi.R;

public class Tab4Fragment_ViewBinding implements Unbinder {
  private Tab4Fragment target;

  public Tab4Fragment_ViewBinding(Tab4Fragment fragment, View view) {
    target = fragment;
    fragment.list = c.c(view, R.id.list, "field 'list'", RecyclerView.class);
    fragment.topbar = c.c(view, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
  }

  /** Lets go of the views. */
  @Override
  public void unbind() {
    target.list = null;
    target.topbar = null;
    target = null;
  }

}

package kotlinx.android.synthetic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Looks up a view of a layout for the hand-written synthetic view properties (the compiler
 * plugin that made them is gone). A fragment without a view gives null, as the plugin did.
 */
public final class ViewFinder {
  private ViewFinder() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T find(Object owner, int id) {
    if (owner instanceof Activity) {
      return (T) ((Activity) owner).findViewById(id);
    } else if (owner instanceof Fragment) {
      View root = ((Fragment) owner).getView();
      return root == null ? null : (T) root.findViewById(id);
    } else if (owner instanceof Dialog) {
      return (T) ((Dialog) owner).findViewById(id);
    }
    return (T) ((View) owner).findViewById(id);
  }
}

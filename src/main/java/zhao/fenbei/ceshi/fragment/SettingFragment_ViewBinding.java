/*
 * Connects SettingFragment's fields and click handler to its inflated layout. The constructor
 * finds the top bar and the notice view, casts them into the fragment's fields, and attaches a
 * listener to each of the four clickable views that forwards to viewClick. The view references are
 * kept so that unbind can detach those same listeners and clear the fragment's fields. Calling
 * unbind twice is not guarded, since the second call would use the nulled references.
 */
package zhao.fenbei.ceshi.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zhao.fenbei.ceshi.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;
    private View noticeView, feedbackView, policyView, privacyView;

    public SettingFragment_ViewBinding(final SettingFragment target, View view) {
        this.target = target;
        // Throws if the layout has no topbar view of that type; the string names the field in the
        // error message.
        target.topBar = Utils.findRequiredViewAsType(view, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        // The notice view is both a field and a click target, so it is found once and reused for
        // both.
        noticeView = Utils.findRequiredView(view, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        target.qib_user_notice = Utils.castView(noticeView, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        // DebouncingOnClickListener ignores rapid repeat taps, so viewClick is not called twice
        // for one quick double tap.
        noticeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });

        // The feedback, policy and privacy views have no fields and are kept only to remove their
        // listeners later.
        feedbackView = Utils.findRequiredView(view, R.id.feedback, "method 'viewClick'");
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        policyView = Utils.findRequiredView(view, R.id.policy, "method 'viewClick'");
        policyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
        privacyView = Utils.findRequiredView(view, R.id.layoutPrivacy, "method 'viewClick'");
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.viewClick(view);
            }
        });
    }

    /**
     * Takes the click listeners off and lets go of the views.
     */
    @Override
    public void unbind() {
        noticeView.setOnClickListener(null);
        feedbackView.setOnClickListener(null);
        policyView.setOnClickListener(null);
        privacyView.setOnClickListener(null);
        noticeView = feedbackView = policyView = privacyView = null;
        target.topBar = null;
        target.qib_user_notice = null;
        target = null;
    }
}

/*
 * Settings screen that opens feedback, privacy pages, or toggles personalised recommendations,
 * each only after an ad. viewClick records which view was tapped and shows an ad, and onAdClosed
 * reads that view, performs its action and then clears it. The recommendation toggle keeps its
 * icon in step with the flag in RecommendPrefs and is shown only on the "vivo" channel.
 */
package zhao.fenbei.ceshi.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.activty.FeedbackActivity;
import zhao.fenbei.ceshi.activty.PrivacyActivity;
import zhao.fenbei.ceshi.ad.AdFragment;
import zhao.fenbei.ceshi.ad.RecommendPrefs;

public class SettingFragment extends AdFragment {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void init() {
        topBar.v("个人中心");
        // Shows the icon that matches the stored recommendation setting.
        if (RecommendPrefs.isRecommendEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        // The channel string resource decides whether the toggle is visible at all.
        if ("vivo".equals(getString(R.string.channel))) {
            qib_user_notice.setVisibility(View.VISIBLE);
        } else {
            qib_user_notice.setVisibility(View.GONE);
        }
    }

    /**
     * The view tapped before the ad; it is null when no tap is pending.
     */
    private View clickedView;

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        topBar.post(new Runnable() {
            @Override
            public void run() {
                if (clickedView != null) {
                    // Each case is matched by view id, and unknown ids do nothing.
                    switch (clickedView.getId()) {
                        case R.id.feedback:
                            startActivity(new Intent(getActivity(), FeedbackActivity.class));
                            break;
                        case R.id.policy:
                            // Argument 1 opens the policy page and 0 the privacy page.
                            PrivacyActivity.start(getContext(), 1);
                            break;
                        case R.id.layoutPrivacy:
                            PrivacyActivity.start(getContext(), 0);
                            break;
                        case R.id.qib_user_notice:
                            // Flips the stored flag and updates the icon and a toast to the new
                            // state.
                            if (RecommendPrefs.isRecommendEnabled()) {
                                qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                                RecommendPrefs.setRecommendEnabled(false);
                                Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                            } else {
                                qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                                RecommendPrefs.setRecommendEnabled(true);
                                Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Cleared in every case, so a later ad close does not repeat the last action.
                clickedView = null;
            }
        });
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View view) {
        // The action is deferred until the ad closes.
        clickedView = view;
        showAd();
    }
}

/*
 * Adds a button to the top bar whose tap launches a request through an activity-result launcher.
 * initView registers that launcher with an m contract and a callback that calls d() on the o
 * result. The button builds an n request, calls j() and k(1) on it, and launches it.
 */
package zhao.fenbei.ceshi.fragment;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.m;
import com.quexin.pickmedialib.n;
import com.quexin.pickmedialib.o;

import zhao.fenbei.ceshi.R;
import zhao.fenbei.ceshi.ad.AdFragment;

public class Tab4Fragment extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.list)
    RecyclerView list;

    private ActivityResultLauncher<n> pickLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void onViewReady() {

    }

    @Override
    protected void initView() {
        topbar.v("语录");
        topbar.t("选择", R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                n request = new n();
                request.j();
                request.k(1);
                pickLauncher.launch(request);
            }
        });
        // AndroidX requires this registration before the fragment reaches STARTED; the click
        // listener above reads pickLauncher only when tapped, after this assignment has run.
        pickLauncher = registerForActivityResult(new m(), new ActivityResultCallback<o>() {
            @Override
            public void onActivityResult(o result) {
                result.d();
            }
        });
    }
}

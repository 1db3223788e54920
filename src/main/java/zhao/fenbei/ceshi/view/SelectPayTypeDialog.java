/*
 * A bottom sheet offering two choices. Every constructor calls initView, which sets the layout and
 * wires both option views, so the sheet is ready as soon as it is constructed. Tapping one option
 * reports true and the other reports false to the callback, if one is set, and both then close the
 * sheet.
 */
package zhao.fenbei.ceshi.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import zhao.fenbei.ceshi.R;

public class SelectPayTypeDialog extends BottomSheetDialog implements View.OnClickListener {
    private PayTypeBack payTypeBack;

    public SelectPayTypeDialog( @NonNull Context context ) {
        super(context);
        initView();
    }

    public SelectPayTypeDialog( @NonNull Context context, int theme ) {
        super(context, theme);
        initView();
    }

    public SelectPayTypeDialog( @NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener ) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Shared by all three constructors, so the content and listeners are set no matter which theme
     * or cancel options were used.
     */
    private void initView() {
        setContentView(R.layout.base_popup_location);
        findViewById(R.id.tv_low_db).setOnClickListener(this);
        findViewById(R.id.tv_high_db).setOnClickListener(this);
    }

    @Override
    public void onClick( View v ) {

        switch (v.getId()){
            // The tv_high_db view reports true and tv_low_db reports false. The sheet closes
            // whether or not a callback is registered.
            case R.id.tv_high_db:
                if (payTypeBack != null) {
                    payTypeBack.selectPayType(true);
                }
                dismiss();
                break;
            case R.id.tv_low_db:
                if (payTypeBack != null) {
                    payTypeBack.selectPayType(false);
                }
                dismiss();
                break;
        }

    }

    /**
     * Replaces any earlier callback. It is read at click time, so it can be set after the sheet is
     * built.
     */
    public void setPayTypeBack( SelectPayTypeDialog.PayTypeBack payTypeBack ) {
        this.payTypeBack = payTypeBack;
    }

    /**
     * Called at most once per open sheet, because each branch dismisses right after calling it.
     */
    public interface PayTypeBack {
        void selectPayType(boolean isAlipay);
    }
}

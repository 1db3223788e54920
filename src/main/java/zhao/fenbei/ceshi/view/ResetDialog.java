/*
 * A confirm-or-cancel dialog that cannot be dismissed with the back key or by tapping outside,
 * leaving the two buttons as the user's way out. Confirm reports true and cancel reports false to
 * the callback, if one is set, and either button then closes the dialog.
 */
package zhao.fenbei.ceshi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import zhao.fenbei.ceshi.R;

public class ResetDialog extends Dialog implements View.OnClickListener{
    private ResetBtnClick resetBtnClick;

    public ResetDialog( Context context ) {
        super(context,R.style.my_dialog);


    }
    @Override
    public void onClick( View v ) {
        switch (v.getId()){
            case R.id.to_save_btn:
                if (resetBtnClick != null) {
                    resetBtnClick.btnClicked(true);
                }
                break;
            case R.id.cancel_btn:
                if (resetBtnClick != null) {
                    resetBtnClick.btnClicked(false);
                }
                break;
        }
        // Runs after every click, so the dialog closes even when no callback is set.
        dismiss();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_dialog_layout);
        // Back-key dismissal and outside taps are both turned off, so the dialog never closes
        // without a button choice reaching the callback.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LayoutParams lp = getWindow().getAttributes();

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(R.id.to_save_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

    }

    public void setResetBtnClick( ResetDialog.ResetBtnClick resetBtnClick ) {
        this.resetBtnClick = resetBtnClick;
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Called once per button press, just before the dialog is dismissed.
     */
    public interface ResetBtnClick {
        /**
         * @param isReset true是重新开始
         */
        void btnClicked(boolean isReset);
    }
}

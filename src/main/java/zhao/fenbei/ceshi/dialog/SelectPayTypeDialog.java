/*
 * Bottom sheet with two payment options. A tap on either option tells the optional listener which
 * one was picked, then closes the sheet.
 */
package zhao.fenbei.ceshi.dialog;

import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import zhao.fenbei.ceshi.R;

public class SelectPayTypeDialog extends BottomSheetDialog implements View.OnClickListener {

    private OnPayTypeListener listener;


    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.tvWchat) {
            // The listener may be unset, in which case the tap only closes the sheet.
            if (listener != null) listener.onPayTypeSelected(false);
            dismiss();
        } else if (viewID == R.id.tvAli) {
            if (listener != null) listener.onPayTypeSelected(true);
            dismiss();
        }
    }

    protected SelectPayTypeDialog(Context context) {
        super(context);
    }

    /**
     * Receives true when tvAli was tapped and false when tvWchat was tapped.
     */
    public interface OnPayTypeListener {
        void onPayTypeSelected(boolean ali);
    }

}

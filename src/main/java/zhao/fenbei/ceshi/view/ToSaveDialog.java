/*
 * A save-name dialog with the same flow as RenameDialog but its own layout. Save trims the typed
 * name and either shows a toast for empty text or hands the name to the callback and closes.
 * Cancel only closes. The layout, the window width, the button listeners and the input field are
 * all set up in onCreate, so the field is usable only after the dialog is first created.
 */
package zhao.fenbei.ceshi.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import zhao.fenbei.ceshi.R;

public class ToSaveDialog extends Dialog implements View.OnClickListener {
    private ToSaveBtnClick resetBtnClick;
    private EditText input;

    public ToSaveDialog(Context context) {
        super(context, R.style.my_dialog);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_save_btn:
                // With no callback registered, save neither validates nor closes the dialog.
                if (resetBtnClick != null) {
                    String s = input.getText().toString().trim();
                    // Trimming first means input made only of whitespace gets the prompt instead
                    // of being saved.
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(getContext(), "请输入名称", Toast.LENGTH_SHORT).show();
                    } else {
                        resetBtnClick.btnClicked(s);
                        dismiss();
                    }
                }

                break;

            case R.id.cancel_btn:
                dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_save_dialog_layout);
        Window win = getWindow();
        LayoutParams lp = win.getAttributes();


        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;


        findViewById(R.id.to_save_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        // Until this runs, input is null, and setName would throw.
        input = findViewById(R.id.input_body);
    }

    /**
     * Pre-fills the field. Call it after show so that onCreate has already found the input view.
     */
    public void setName(String name) {
        input.setText(name);
    }

    public void setResetBtnClick(ToSaveDialog.ToSaveBtnClick resetBtnClick) {
        this.resetBtnClick = resetBtnClick;
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Called only with a trimmed, non-empty name, and the dialog is dismissed immediately after.
     */
    public interface ToSaveBtnClick {
        /**
         * @param name 返回的名称
         */
        void btnClicked(String name);
    }
}

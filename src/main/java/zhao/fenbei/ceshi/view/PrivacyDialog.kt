package zhao.fenbei.ceshi.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.util.SharedPrefsHelper

/**
 * The privacy consent dialog. It shows until the user agrees once; the consent is remembered.
 */
class PrivacyDialog(activity: Activity, private val listener: OnClickBottomListener) :
    Dialog(activity, R.style.my_dialog) {

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            SharedPrefsHelper(context, PREFS).putBoolean(KEY_AGREED, true)
            dismiss()
            listener.onPositiveClick()
        }
        findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dismiss()
            listener.onNegtiveClick()
        }
    }

    companion object {
        private const val PREFS = "privacy"
        private const val KEY_AGREED = "agreed"

        /** Shows the dialog and returns true, or returns false when the user agreed before. */
        fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
            if (SharedPrefsHelper(activity, PREFS).getBoolean(KEY_AGREED, false)) {
                return false
            }
            PrivacyDialog(activity, listener).show()
            return true
        }
    }
}

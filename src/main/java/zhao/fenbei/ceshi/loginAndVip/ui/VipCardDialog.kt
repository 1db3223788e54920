package zhao.fenbei.ceshi.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import zhao.fenbei.ceshi.R

/** The VIP card: its picture opens the VIP centre, the close button only closes. */
object VipCardDialog {
    interface VipDialogListener {
        fun onShow() {}

        /** The card's action: go to the VIP centre. */
        fun onClose()
    }

    fun show(context: Context, picture: Drawable, listener: VipDialogListener) {
        val dialog = Dialog(context, R.style.my_dialog)
        dialog.setContentView(R.layout.dialog_vip_card)
        dialog.findViewById<ImageView>(R.id.ivCard).apply {
            setImageDrawable(picture)
            setOnClickListener {
                dialog.dismiss()
                listener.onClose()
            }
        }
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        dialog.setOnShowListener { listener.onShow() }
        dialog.show()
    }
}

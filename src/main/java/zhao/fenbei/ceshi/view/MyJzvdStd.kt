package zhao.fenbei.ceshi.view

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/** The video player: it tells when the user asks to play again. */
class MyJzvdStd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs) {
    private var playCallBack: (() -> Unit)? = null

    fun setPlayCallBack(callback: () -> Unit) {
        playCallBack = callback
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        startButton.setOnClickListener { playCallBack?.invoke() }
    }
}

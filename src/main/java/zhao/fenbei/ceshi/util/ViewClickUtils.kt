/*
 * Extension functions that throttle a view's clicks by keeping the last accepted click time as a
 * tag on the view itself.
 */
package zhao.fenbei.ceshi.util

import android.view.View
import android.widget.Checkable

/**
 * 获取 View 上次点击的时间
 */
fun <T : View> T.getLastClickTime(): Long {
    val t = this.getTag(1766613352)
    // Gives 0 when no tag is set yet or the tag is not a Long, so the first click always passes.
    return if (t is Long) t else 0
}

/**
 * 设置 View 上次点击的时间
 */
fun <T : View> T.setLastClickTime(time: Long) {
    this.setTag(1766613352, time)
}

/**
 * 给 View 添加一个单次点击事件
 */
fun <T : View> T.setSingleClickListener(onClickListener: View.OnClickListener, defaultClickInterval: Long = 200L) {
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // With the 200 ms default, clicks at 1000 and 1150 ms run only the first; Checkable views
        // skip the interval check.
        if (currentTime - this.getLastClickTime() > defaultClickInterval || this is Checkable) {
            this.setLastClickTime(currentTime)
            onClickListener.onClick(this)
        }
    }
}

/*
 * Click listener for the empty-page button. It ignores clicks that come within interval ms of the
 * last one stored on targetView, unless that view is Checkable, and then asks the host
 * MainActivity to show the page for the fragment's mType. Voice uses selectRecordTab, photo uses
 * page 1 and any other type uses page 2. A host that is not MainActivity gets no call.
 */
package zhao.fenbei.ceshi.fragment

import android.view.View
import android.widget.Checkable

import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime

/**
 * 防抖点击监听器
 * @param interval 两次点击的最小间隔（毫秒）
 */
class ThrottleClickListener(
    private val targetView: View,
    private val interval: Long,
    private val fragment: RecordItemFragment
) : View.OnClickListener {


    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()

        // 距上次点击超过间隔，或为Checkable视图时才响应
        if (currentTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            when (fragment.mType) {
                "voice" -> {
                    if(fragment.hostActivity is MainActivity)
                    (fragment.hostActivity as MainActivity).selectRecordTab()

                }
                "photo" -> {
                    if(fragment.hostActivity is MainActivity)
                    (fragment.hostActivity as MainActivity).selectPageLater(1)

                }
                else -> {
                    if(fragment.hostActivity is MainActivity)
                    (fragment.hostActivity as MainActivity).selectPageLater(2)

                }

            }

        }
    }
}

package zhao.fenbei.ceshi.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import zhao.fenbei.ceshi.view.ProgressLoadingDialog

/**
 * Base of every screen: the splash hook, the layout, the init hook, tips, the loading dialog and
 * the EventBus registration of screens that have @Subscribe methods.
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    val mActivity: AppCompatActivity get() = this
    private var loadingDialog: ProgressLoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun init()

    open fun installSplash() {}

    /** Whether the screen's content is kept below the status bar. */
    open fun shouldFitStatusBar(): Boolean = true

    /** There is no swipe-back here: screens may turn it off, and nothing turns it on. */
    open fun isSwipeBackEnabled(): Boolean = true

    /** There is no system title bar here: every screen draws its own top bar. */
    open fun isTitleBarEnabled(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplash()
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getLayoutId())
        if (shouldFitStatusBar()) {
            findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = true
        }
        if (hasSubscribers(javaClass)) {
            EventBus.getDefault().register(this)
        }
        init()
    }

    override fun onResume() {
        super.onResume()
        refreshPage()
    }

    override fun onDestroy() {
        hideLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** Runs at every resume: permissions may have been granted outside the screen. */
    open fun refreshPage() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun finishWithResult() {
        finish()
    }

    fun showTip(view: View?, msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLoading(msg: String = "") {
        hideLoading()
        loadingDialog = ProgressLoadingDialog(this, msg, false).apply { show() }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    companion object {
        fun hasSubscribers(cls: Class<*>): Boolean {
            var c: Class<*>? = cls
            while (c != null && c.name.startsWith("zhao.")) {
                if (c.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
                c = c.superclass
            }
            return false
        }
    }
}

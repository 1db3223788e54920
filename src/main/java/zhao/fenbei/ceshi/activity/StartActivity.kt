/*
 * Keeps the system splash screen up until the launched coroutine block runs. It then shows the
 * privacy dialog, or goes straight on when no dialog is shown. Once the user agrees, it sends the
 * grant to UMConfigure, prefetches the mobile number and opens LauncherActivity. installSplash
 * must run before init, because init reads the lateinit splashScreen. The block sets
 * readyToNavigate, so onResume can show the dialog when the screen was not yet resumed at that
 * moment.
 */
package zhao.fenbei.ceshi.activity

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.Lifecycle

import com.umeng.commonsdk.UMConfigure

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.QuickLoginManager
import zhao.fenbei.ceshi.view.PrivacyDialog

class StartActivity : BaseActivity() {
    /**
     * The splash stays on screen while this is true; compareAndSet clears it once, and it is never
     * set back.
     */
    private val keepSplashVisible = AtomicBoolean(true)
    /**
     * Set true in the coroutine; from then on, every onResume shows the privacy dialog again.
     */
    private var readyToNavigate = false
    private lateinit var splashScreen: SplashScreen
    private lateinit var coroutineScope: CoroutineScope

    override fun init() {
        splashScreen.setKeepOnScreenCondition { keepSplashVisible.get() }
        coroutineScope = CoroutineScope(Job() + Dispatchers.Main)
        // When this block runs, the splash is released and the privacy step starts: here when the
        // screen is already resumed, else on its resume.
        coroutineScope.launch {
            readyToNavigate = true
            keepSplashVisible.compareAndSet(true, false)
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) showPrivacyDialog()
        }
    }

    override fun installSplash() {
        super.installSplash()
        splashScreen = installSplashScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the launched block if the screen is destroyed before that block has run.
        coroutineScope.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun onResume() {
        super.onResume();
        if (readyToNavigate) {
            showPrivacyDialog()
        }
    }

    private fun navigateToLauncher() {
        // 如果用户同意，接着去友盟授权
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true)
        QuickLoginManager.getInstance().prefetchMobileNumber()
        // Starts LauncherActivity with no extras and finishes this screen;
        // overridePendingTransition(0, 0) turns off the switch animation.
        AnkoInternals.internalStartActivity(this@StartActivity, LauncherActivity::class.java, arrayOf())
        finish()
        overridePendingTransition(0, 0)
    }

    private fun showPrivacyDialog(provider: SplashScreenViewProvider? = null) {
        // A false result from showPrivacy means no dialog was shown, so the code goes straight on
        // to the launcher, just as if the user had agreed.
        if (!PrivacyDialog.showPrivacy(this,
                object : PrivacyDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        provider?.remove()
                        navigateToLauncher()
                    }

                    // Declining only finishes this screen; nothing is sent to UMConfigure.
                    override fun onNegtiveClick() {
                        provider?.remove()
                        finish()
                    }
                })) {
            provider?.remove()
            navigateToLauncher()
        }
    }
}

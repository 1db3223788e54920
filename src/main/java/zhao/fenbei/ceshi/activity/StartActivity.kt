package zhao.fenbei.ceshi.activity

import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

import com.umeng.commonsdk.UMConfigure

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.f_2
import kotlinx.coroutines.q1
import kotlinx.coroutines.u0

import org.jetbrains.anko.internals.a

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.QuickLoginManager
import zhao.fenbei.ceshi.view.PrivacyDialog

class StartActivity : BaseActivity() {
    private val keepSplashVisible = AtomicBoolean(true)
    private var readyToNavigate = false
    private lateinit var splashScreen: SplashScreen
    private lateinit var coroutineScope: CoroutineScope

    override fun init() {
        // The system splash stays on screen while this flag is true.
        splashScreen.setKeepVisibleCondition { keepSplashVisible.get() }
        coroutineScope = CoroutineScope(q1.b() + u0.c())
        // When this block runs, the splash is released and the privacy step may start on the next
        // resume.
        f_2.b(coroutineScope, u0.b()) {
            readyToNavigate = true
            // compareAndSet flips the flag only once, even if the block ran again.
            keepSplashVisible.compareAndSet(true, false)
        }
    }

    override fun installSplash() {
        super.installSplash()
        splashScreen = SplashScreen.installSplashScreen(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope so the block cannot run after the activity is gone.
        coroutineScope.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun onResume() {
        super.onResume();
        // Before the block has run, resuming shows nothing and the splash stays.
        if (readyToNavigate) {
            showPrivacyDialog()
        }
    }

    private fun navigateToLauncher() {
        // 如果用户同意，接着去友盟授权
        UMConfigure.submitPolicyGrantResult(App.getInstance(), true)
        QuickLoginManager.getInstance().prefetchMobileNumber()
        a.c(this@StartActivity, LauncherActivity::class.java, arrayOf())
        finish()
        // Zero animations make the switch to the launcher screen without a transition.
        overridePendingTransition(0, 0)
    }

    private fun showPrivacyDialog(provider: SplashScreenViewProvider? = null) {
        if (!PrivacyDialog.showPrivacy(this,
                object : PrivacyDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        provider?.remove()
                        navigateToLauncher()
                    }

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

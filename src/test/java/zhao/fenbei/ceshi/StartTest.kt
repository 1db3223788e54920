/*
 * Robolectric tests of the consent dialog that StartActivity shows: agreeing starts
 * LauncherActivity, which starts MainActivity, and a later start skips the dialog; refusing
 * finishes with no activity started. Each captured intent is fed to the next Robolectric
 * controller to follow the chain.
 */
package zhao.fenbei.ceshi

import android.app.Dialog
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import zhao.fenbei.ceshi.activity.LauncherActivity
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.activity.StartActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun start(): StartActivity {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Runs the tasks posted during setup, so the dialog is up before a test reads it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun agreeingOpensTheMainScreenAndIsRemembered() {
        val activity = start()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(LauncherActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        // Building with the captured intent carries the chain on, since Robolectric does not start
        // the next activity by itself.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, next).setup().get()
        val main = shadowOf(launcher).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(3, mainActivity.findViewById<QMUIViewPager>(R.id.pager).adapter!!.count)

        // A second start goes straight on.
        val again = start()
        // No click here: the agreement from the first run is still stored, so the launcher starts
        // at once.
        assertEquals(LauncherActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusingClosesTheApp() {
        val activity = start()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_refuse).performClick()
        assertTrue(activity.isFinishing)
        // null means finishing started no other activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}

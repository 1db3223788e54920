/*
 * Robolectric tests of the checks MainActivity makes at start, run against the LocalServer that
 * ServerRule starts before each test and stops after it. Each test sets fields on the server,
 * builds an activity, then polls with waitFor, which idles the main looper between tries because
 * the answers arrive on other threads. server.requests holds the paths the app asked for, so tests
 * can check whether a call was made.
 */
package zhao.fenbei.ceshi

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import zhao.fenbei.ceshi.activity.AboutUsActivity
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity
import zhao.fenbei.ceshi.util.FuncSwitchUtils

@RunWith(RobolectricTestRunner::class)
class StartChecksTest {
    @get:Rule
    val rule = ServerRule()

    @Test
    fun newerVersionShowsTheUpdateDialogAndNoCard() {
        rule.server.latestVersionCode = 310
        rule.server.latestVersionName = "3.1.0"
        rule.server.renewContent = "修复问题"
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString()
        // The expected text is the label with the version name, a line break, then the renew
        // content, both as set above.
        assertEquals("更新版本：3.1.0\n修复问题", message)
        assertFalse(rule.server.requests.contains("api/vip/queryVipCardConfig"))
    }

    @Test
    fun upToDateNonVipGetsTheVipCard() {
        rule.server.latestVersionCode = 300 // older than the installed 302
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The card counts as shown once the latest dialog holds an ivCard view.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.ivCard) != null }
        assertTrue(rule.server.requests.contains("api/vip/queryVipCardConfig"))
    }

    @Test
    fun vipUserGetsNoCard() {
        UserManager.getInstance().updateUser(user("1", vip = true))
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { rule.server.requests.contains("api/appIsRenew") }
        // One more looper pass lets work posted after the renew answer run before the card request
        // is checked as absent.
        waitFor { true }
        assertFalse(rule.server.requests.contains("api/vip/queryVipCardConfig"))
    }

    @Test
    fun serverDownTheAppGoesOn() {
        rule.server.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Gives the failed connections time to report back before the looper is idled, so any
        // dialog or finish they cause would show.
        Thread.sleep(300)
        waitFor { true }
        assertFalse(main.isFinishing)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun theServersPayMethodReachesTheVipCentre() {
        rule.server.payMethod = 3 // Alipay only
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { FuncSwitchUtils.getPayMethod() == 3 }
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        assertEquals(View.GONE, centre.findViewById<View>(R.id.viewWechat).visibility)
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.viewAlipay).visibility)
    }

    @Test
    fun theSwitchesAreAskedForTheAppsChannelAndVersion() {
        val form = java.util.concurrent.LinkedBlockingQueue<String>()
        rule.server.http().createContext("/api/switch/getSwitchValueByParam") { ex ->
            form.add(ex.requestBody.readBytes().decodeToString())
            // The length 2 is the byte count of the {} body written next; the two must match for
            // the exchange to complete.
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The poll waits up to 15 seconds and gives null if no request came, which fails the test
        // through !!; the body is form encoded, so fields split on &.
        val fields = form.poll(15, java.util.concurrent.TimeUnit.SECONDS)!!.split("&")
        assertTrue(fields.containsAll(listOf("channel=local", "versionCode=302")))
    }

    private fun policyUrl(): String {
        val intent = android.content.Intent().putExtra("type", 0)
        val web = Robolectric.buildActivity(PrivacyActivity::class.java, intent).setup().get().findViewById<WebView>(R.id.webView)
        waitFor { shadowOf(web).lastLoadedUrl != null }
        return shadowOf(web).lastLoadedUrl
    }

    @Test
    fun policyPageComesFromTheServerAndItsCacheWhenDown() {
        assertEquals("http://127.0.0.1:18080/m/privacy_policy.html", policyUrl())
        rule.server.stop()
        // After stop() it must still give the server address, so the first answer has been kept.
        assertEquals("http://127.0.0.1:18080/m/privacy_policy.html", policyUrl())
    }

    @Test
    fun policyPageFallsBackToTheAssetWithNoServer() {
        rule.server.stop()
        // With the server down from the start of this test, the app uses its bundled asset.
        assertEquals("file:///android_asset/privacy_policy.html", policyUrl())
    }

    @Test
    fun localVipFollowsTheServerBothWays() {
        Robolectric.buildActivity(AboutUsActivity::class.java).setup()
        val serverUser = hashMapOf<String, Any>("id" to "7", "username" to "13800000000", "isVip" to 0, "password" to "")
        rule.server.users["13800000000"] = serverUser

        UserManager.getInstance().updateUser(user("7", vip = true))
        FuncSwitchUtils.checkVipStatus()
        // Locally VIP but 0 on the server, so the check must clear the local flag.
        waitFor { !UserManager.getInstance().isVip }

        serverUser["isVip"] = 1 // paid, set by the test alone
        FuncSwitchUtils.setDialogShowing(false)
        FuncSwitchUtils.checkVipStatus()
        // With the server record now 1, the same check must set VIP locally again.
        waitFor { UserManager.getInstance().isVip }
    }
}

/*
 * Robolectric tests of login and the VIP purchase against the local server of ServerRule. They
 * cover SMS-code login with its input checks, password login, the policy rows of both Mine pages,
 * MineActivity's teardown and both payment outcomes. Screens are reached by following the intents
 * each activity starts. Login results are checked on a MainActivity opened on its Mine tab.
 */
package zhao.fenbei.ceshi

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zhao.fenbei.ceshi.activity.MainActivity
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.config.HashUtils
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.ui.LoginCodeActivity
import zhao.fenbei.ceshi.loginAndVip.ui.LoginCodeGetActivity
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import zhao.fenbei.ceshi.loginAndVip.ui.LoginPasswordActivity
import zhao.fenbei.ceshi.loginAndVip.ui.MineActivity
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity
import zhao.fenbei.ceshi.view.PwdEditText

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Tests edit its server's users and add HTTP handlers to shape the answers for one test.
     */
    @get:Rule
    val rule = ServerRule()

    /**
     * Consumes started intents until one targets cls, skipping the rest. generateSequence ends at
     * the first null, so first throws if none matches.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == cls.name }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun mainOnMinePage(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rb_tab4).performClick()
        return main
    }

    @Test
    fun smsCodeLoginWithItsChecksUpdatesTheMinePage() {
        val main = mainOnMinePage()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_top).visibility)
        main.findViewById<View>(R.id.clt_top).performClick()
        val code = follow(follow(main, LoginIndexActivity::class.java), LoginCodeActivity::class.java)

        // The checks fire in order: first no policy consent, then no number, and only then does a
        // valid number open LoginCodeGetActivity.
        code.findViewById<View>(R.id.login_code_get).performClick()
        assertEquals("请阅读并同意隐私政策和用户协议", ShadowToast.getTextOfLatestToast())
        code.findViewById<View>(R.id.login_policy).performClick()
        code.findViewById<View>(R.id.login_code_get).performClick()
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        code.findViewById<EditText>(R.id.login_mobile).setText("13812345678")
        code.findViewById<View>(R.id.login_code_get).performClick()

        val get = follow(code, LoginCodeGetActivity::class.java)
        val prefs = App.getInstance().getSharedPreferences("LoginCodeW", 0)
        // The sent code is read from the app's "LoginCodeW" preferences once it holds six
        // characters.
        waitFor { prefs.getString("code", "")!!.length == 6 }
        val sms = prefs.getString("code", "")!!
        val input = get.findViewById<PwdEditText>(R.id.login_code)
        // The wrong code can never equal the real one: 111111 when the sent code is 000000, else
        // 000000. The toast is asserted right after setText, so a full entry is checked at once.
        input.setText(if (sms == "000000") "111111" else "000000")
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        input.setText(sms)
        waitFor { UserManager.getInstance().isLogin }
        waitFor { main.findViewById<TextView>(R.id.tv_personal).visibility == View.VISIBLE }
        assertEquals("13812345678", main.findViewById<TextView>(R.id.tv_personal).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_top).visibility)
    }

    @Test
    fun passwordLogin() {
        // The stored password is HashUtils.md5Upper of "secret", so only typing "secret" logs in.
        rule.server.users["zhang"] = hashMapOf("id" to "9", "username" to "zhang", "nickName" to "张", "loginType" to "1",
            "isVip" to 0, "password" to HashUtils.md5Upper("secret"))
        val main = mainOnMinePage()
        val page = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.login_account).setText("zhang")
        page.findViewById<EditText>(R.id.login_password).setText("wrong")
        page.findViewById<View>(R.id.login_policy).performClick()
        page.findViewById<View>(R.id.login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        page.findViewById<EditText>(R.id.login_password).setText("secret")
        page.findViewById<View>(R.id.login).performClick()
        waitFor { UserManager.getInstance().isLogin }
        waitFor { main.findViewById<TextView>(R.id.tv_personal).text.toString() == "zhang" }
    }

    @Test
    fun eachPolicyRowOpensThePageItsTitleNames() {
        // Each title's row must open PrivacyActivity under that title, on both the Mine tab and
        // MineActivity. Scrolling to the last item first lets the policy rows bind.
        for (host in listOf(mainOnMinePage(), Robolectric.buildActivity(MineActivity::class.java).setup().get())) {
            for (title in listOf("用户协议", "隐私政策")) {
                val list = host.findViewById<RecyclerView>(R.id.recycler_mine)
                list.scrollToPosition(list.adapter!!.itemCount - 1)
                waitFor { true }
                clickText(list, title)
                val page = follow(host, PrivacyActivity::class.java)
                assertEquals(title, page.findViewById<QMUITopBarLayout>(R.id.topBar).topBar.titleView!!.text.toString())
            }
        }
    }

    @Test
    fun closingTheMineScreenEndsItsRefreshTicks() {
        // Runs the full lifecycle to destroy; afterwards the main looper must fall idle, which
        // refresh work that keeps reposting itself would prevent.
        Robolectric.buildActivity(MineActivity::class.java).setup().pause().stop().destroy()
        assertMainLooperFallsIdle()
    }

    /**
     * Sets up a non-VIP user known to the server and logged in, and waits for three plans. It
     * presses buy and open, then answers the H5PayActivity request, whose url must point at the
     * local pay page, with RESULT_OK.
     */
    private fun payInVipCentre(): VipCenterActivity {
        rule.server.users["13800000000"] = hashMapOf("id" to "1", "username" to "13800000000", "isVip" to 0, "password" to "")
        UserManager.getInstance().updateUser(user("1", vip = false))
        val centre = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        waitFor { centre.findViewById<RecyclerView>(R.id.rvVipConfig).adapter!!.itemCount == 3 }
        centre.findViewById<View>(R.id.buyNow).performClick()
        centre.findViewById<View>(R.id.openVip).performClick()
        val pay = generateSequence { shadowOf(centre).nextStartedActivityForResult }.first { it.intent.component?.className?.endsWith("H5PayActivity") == true }
        assertTrue(pay.intent.getStringExtra("url")!!.startsWith("http://127.0.0.1:18080/m/pay.html"))
        shadowOf(centre).receiveResult(pay.intent, Activity.RESULT_OK, Intent())
        return centre
    }

    @Test
    fun vipCentrePayEndsUnpaid() {
        payInVipCentre()
        // With no paid answer set here, the centre ends with the 支付未完成 toast and the user stays
        // non-VIP.
        waitFor { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertFalse(UserManager.getInstance().isVip)
    }

    @Test
    fun aPaidOrderMakesTheUserVip() {
        // The paid answer is made here, by the test alone.
        rule.server.http().createContext("/orderApi/getOrderStatus") { ex ->
            rule.server.users["13800000000"]!!["isVip"] = 1
            // This answer comes after the server's user has been set to VIP, so the refreshed user
            // is a member.
            val body = """{"code":200,"data":2,"msg":""}""".toByteArray()
            // Headers, with the exact body length, must go out before the body; use closes the
            // stream and ends the exchange.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        val centre = payInVipCentre()
        waitFor { UserManager.getInstance().isVip }
        waitFor { centre.isFinishing }
    }
}

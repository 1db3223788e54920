/*
 * Handles SMS-code sign-in for the phone number passed in the "Phone" intent extra. On start, init
 * either resumes a resend countdown from the send time saved in shared preferences or requests a
 * new code at once; the code returned by the server is kept in memory and in preferences. A
 * main-looper handler ticks once per second from sendTime until 60 seconds have passed, then
 * re-enables the resend button. When six characters are entered, checkCodeAndLogin matches them
 * against the stored code and phone, registerAndLogin tries to register, and it falls back to
 * loginWithCode when the server answers code 1.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import kotlin.random.Random
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.HashUtils
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel
import zhao.fenbei.ceshi.loginAndVip.model.CodeLoginModel
import zhao.fenbei.ceshi.util.SharedPrefsHelper
import zhao.fenbei.ceshi.view.PwdEditText

@SuppressLint("SetTextI18n")
class LoginCodeGetActivity : BaseActivity() {

    private var verifyCode: String = "" // 存储验证码
    private var phone: String = "" // 存储手机号
    /**
     * Epoch milliseconds of the last successful send; 0 means no countdown is running. It is
     * restored from preferences in init, so the countdown survives reopening the screen.
     */
    private var sendTime: Long = 0 // 上次发送时间
    /**
     * Read from the "isBuy" extra; after a successful login it opens VipCenterActivity if the user
     * is not VIP.
     */
    private var isBuy = false
    private lateinit var mSpUtils: SharedPrefsHelper
    // 倒计时Handler
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        private val MSG_COUNTDOWN = 0x101

        fun startCountdown() {
            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
        }

        fun stopCountdown() {
            removeMessages(MSG_COUNTDOWN)
        }

        // Each tick recomputes whole seconds since sendTime using integer division. For example, a
        // send 42.7 s ago gives diff 42 and the label "18s"; at 60 or more the button is
        // re-enabled, and otherwise the next tick is posted.
        override fun handleMessage(msg: Message) {
            val currentTime = System.currentTimeMillis()
            val diff = (currentTime - sendTime) / 1000
            System.out.println("time=$diff")
            if (diff >= 60) {
                // Only the in-memory value is reset; the preference keeps the old time, which init
                // also treats as expired once 60 seconds have passed.
                sendTime = 0
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).apply {
                    isEnabled = true
                    text = "获取验证码"
                }
            } else {
                findViewById<QMUIAlphaTextView>(R.id.login_code_get).apply {
                    text = "${60 - diff}s后重新获取"
                }
                startCountdown()
            }
        }
    }

    private fun sendVerifyCode() {
        showLoading("正在获取验证码")

        // Scales a double in [0,1) into [100000, 1000000) and truncates it, so the nonce is always
        // six digits; for example, 0.25 gives "325000".
        val nonce = (Random.nextDouble() * 900000 + 100000).toInt().toString()
        // Request time in whole seconds, not milliseconds; the same string goes into the checksum
        // and the CurTime header.
        val curTime = (System.currentTimeMillis() / 1000L).toString()
        // The checksum is derived from the app secret, nonce and curTime in that order, and it is
        // sent with them as headers.
        val checkSum = HashUtils.sha1Concat(
            this.getString(R.string.AppSecret),
            nonce,
            curTime
        )

        RxHttp.postForm("sms/sendcode.action")
            .addHeader("AppKey", this.getString(R.string.Appkey))
            .addHeader("Nonce", nonce)
            .addHeader("CurTime", curTime)
            .addHeader("CheckSum", checkSum)
            .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8")
            .add("templateid", this.getString(R.string.templatedId))
            .add("mobile", phone)
            .add("codeLen", 6)
            .asClass(CodeLoginModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ result ->
                hideLoading()
                // On success the returned obj becomes verifyCode, and the button is disabled
                // before the countdown starts.
                if (result.code == 200) {
                    showTip(findViewById(R.id.topBar), "验证码已发送")
                    verifyCode = result.obj
                    sendTime = System.currentTimeMillis()
                    findViewById<QMUIAlphaTextView>(R.id.login_code_get).apply {
                        text = "60s后重新获取"
                        isEnabled = false
                    }
                    timerHandler.startCountdown()
                    // These values let init resume the countdown, and still accept this code, if
                    // the activity is recreated within the minute.
                    mSpUtils.putLong("time", sendTime)
                    mSpUtils.putString("code", verifyCode)
                    mSpUtils.putString("mobile", phone)
                } else {
                    // The server's desc is shown when present; otherwise msg is shown.
                    val errorMsg =
                        result.desc.ifEmpty {
                            result.msg
                        }
                    showTip(findViewById(R.id.topBar), errorMsg)
                }
            }, { throwable ->
                hideLoading()
                // On a network error the button state is left unchanged, so the user can tap it to
                // retry.
                showTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }


    /**
     * Reached only from registerAndLogin when registration returns code 1. The loading dialog
     * shown in checkCodeAndLogin stays up until this response arrives. loginType "6" is sent with
     * the upper-case MD5 of pass.
     */
    private fun loginWithCode(
        phone: String,
        pass: String,
    ) {
        val md5Password = HashUtils.md5Upper(pass)
        RxHttp.postForm("api/doLoginOnNew")
            .add("appid", AppConfig.appId)
            .add("username", phone)
            .add("pwd", md5Password)
            .add("loginType", "6")
            .add("appname", this.getString(R.string.app_name))
            .add("packageName", App.getInstance().getPackageName())
            .asClass(ApiModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ apiResponse ->
                hideLoading() // 隐藏加载动画
                if (apiResponse.code == 200) {
                    // Clearing the saved time and code makes the next visit send a fresh code
                    // instead of resuming.
                    mSpUtils.putLong("time", 0)
                    mSpUtils.putString("code", "")
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user = apiResponse.obj
                    // The stored user carries the MD5 string that was sent, not the plain text.
                    user.password = md5Password
                    UserManager.getInstance().updateUser(user)
                    // This check runs after updateUser, so isVip reflects the newly logged-in
                    // account.
                    if (isBuy && !UserManager.getInstance().isVip()) {
                        startActivity<VipCenterActivity>()
                    }
                    setResult(RESULT_OK)
                    finish()
                } else {
                    if (TextUtils.isEmpty(apiResponse.msg)) {
                        showTip(findViewById(R.id.topBar), "网络异常，请重试！")
                    } else {
                        showTip(findViewById(R.id.topBar), apiResponse.msg)
                    }
                }
            }, { throwable ->
                hideLoading() // 隐藏加载动画
                showTip(findViewById(R.id.topBar), "登录失败")
            })
    }

    private fun checkCodeAndLogin() {
        val phone = findViewById<TextView>(R.id.login_mobile).text.toString()
        val enteredCode = findViewById<PwdEditText>(R.id.login_code).text.toString()

        // Because an empty entry returns here, an empty verifyCode (no code sent yet) can never
        // match.
        if (enteredCode.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入短信验证码")
            return
        }

        // Both the code and the phone shown on screen must match the values from the last send.
        if (verifyCode == enteredCode && this.phone == phone) {
            showLoading("正在登录")
            // The phone number is passed as the nickname, the username and the password.
            registerAndLogin(phone, phone, phone)
        } else {
            showTip(findViewById(R.id.topBar), "验证码错误")
        }
    }

    private fun registerAndLogin(
        nickname: String,
        phone: String,
        pass: String,
    ) {
        val md5Password = HashUtils.md5Upper(pass)
        // Code 200 means the user was registered and logged in. Code 1 hands off to loginWithCode
        // without hiding the loading dialog. Any other code hides the dialog and shows a tip.
        RxHttp.postForm("api/doRegisterOnNew")
            .add("appid", AppConfig.appId)
            .add("username", phone)
            .add("pwd", md5Password)
            .add("loginType", "6")
            .add("nickName", nickname)
            .add("appname", this.getString(R.string.app_name))
            .add("packageName", App.getInstance().getPackageName())
            .asClass(ApiModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ apiResponse ->
                if (apiResponse.code == 200) {
                    hideLoading()
                    mSpUtils.putLong("time", 0)
                    mSpUtils.putString("code", "")
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    val user = apiResponse.obj
                    user.password = md5Password
                    UserManager.getInstance().updateUser(user)
                    if (isBuy && !UserManager.getInstance().isVip()) {
                        startActivity<VipCenterActivity>()
                    }
                    setResult(RESULT_OK)
                    finish()
                } else if (apiResponse.code == 1) {
                    loginWithCode(phone, pass)
                } else {
                    hideLoading() // 隐藏加载动画
                    if (TextUtils.isEmpty(apiResponse.msg)) {
                        showTip(findViewById(R.id.topBar), "网络异常，请重试！")
                    } else {
                        showTip(findViewById(R.id.topBar), apiResponse.msg)
                    }
                }
            }, { throwable ->
                hideLoading() // 隐藏加载动画
                showTip(findViewById(R.id.topBar), "网络异常，请重试！")
            })
    }

    override fun isSwipeBackEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_login_code_get

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.drawable.icon_back, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        isBuy = intent.getBooleanExtra("isBuy", false)
        mSpUtils = SharedPrefsHelper(this, "LoginCodeW")
        // The "Phone" extra is required; the !! throws if the caller omits it.
        phone = intent.getStringExtra("Phone")!!
        sendTime = mSpUtils.getLong("time", 0L)
        verifyCode = mSpUtils.getString("code", "")
        findViewById<TextView>(R.id.login_mobile).text = phone

        val currentTime = System.currentTimeMillis()
        val diff = (currentTime - sendTime) / 1000
        // Resumes rather than resends when a send happened less than 60 s ago. For example, a send
        // 25 s ago shows "35s" with no new SMS; otherwise a code is requested immediately.
        if (sendTime != 0L && diff < 60) {
            findViewById<QMUIAlphaTextView>(R.id.login_code_get).apply {
                text = "${60 - diff}s后重新获取"
                isEnabled = false
            }
            timerHandler.startCountdown()
        } else {
            sendVerifyCode()
        }
        findViewById<PwdEditText>(R.id.login_code).setOnInputFinishListener {
            // Login is attempted only at six characters, which matches the codeLen of 6 requested
            // in sendVerifyCode.
            if (it.length == 6) {
                checkCodeAndLogin()
            }
        }
    }

    fun loginCodeBtnClick(v: View) {
        // The resend button is disabled during the countdown, so this path can only fire after the
        // countdown ends.
        if (v == findViewById<View>(R.id.login_code_get)) {
            sendVerifyCode()
        }
    }

    override fun onDestroy() {
        // Pending ticks are removed so that the handler does not update views after the activity
        // is destroyed.
        timerHandler.stopCountdown() // 停止计时器
        super.onDestroy()
    }
}

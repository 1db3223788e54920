/*
 * Runs a login screen offering phone-code, password, Huawei account and WeChat login, most of them
 * gated on a policy checkbox whose state is the selected flag of an ImageView. Phone and password
 * logins are handed to other activities through mOtherLogin, and their OK result is passed back to
 * this screen's caller. Huawei and WeChat logins end in registerNewUser, which posts the
 * third-party openid as username and its uppercase MD5 as pwd; a reply code of 1 moves on to
 * requestLoginApi with the same values. On success both paths store the user, reset the "time" and
 * "code" prefs, open VipCenterActivity when isBuy is set and the user is not VIP, and finish with
 * RESULT_OK.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDeviceHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.jetbrains.anko.internals.AnkoInternals
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.HashUtils
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.config.WechatLoginManager
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatLoginModel
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatUserInfo
import zhao.fenbei.ceshi.util.SharedPrefsHelper

@SuppressLint("SetTextI18n")
class LoginCodeActivity : BaseActivity() {
    /**
     * Read from the launching intent and forwarded to the child login screens; when true, a
     * successful login by a non-VIP user also opens VipCenterActivity.
     */
    private var isBuy = false
    /**
     * Prefilled from the "mobile" pref in init and replaced by the EditText text when a code is
     * requested.
     */
    private var phone = ""
    /**
     * Preferences file "LoginCodeW"; read in init and written after each successful server login.
     */
    private lateinit var mSpUtils: SharedPrefsHelper
    /**
     * Launcher for the interactive Huawei sign-in page, used only when silent sign-in fails with
     * an ApiException.
     */
    private lateinit var mHuaweiLogin: ActivityResultLauncher<Intent?>
    /**
     * Launcher for the password and code screens; an OK result from either closes this screen with
     * OK as well.
     */
    private lateinit var mOtherLogin: ActivityResultLauncher<Intent?>
    override fun shouldFitStatusBar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_code
    }

    /**
     * Both launchers are registered here because AndroidX allows registerForActivityResult only
     * before the activity is STARTED; registering inside a click handler would throw.
     */
    override fun init() {
        // The back button only finishes, so the caller receives no OK result.
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.drawable.arrow_back_black, R.id.back).setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        isBuy = intent.getBooleanExtra("isBuy", false)
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
        mSpUtils = SharedPrefsHelper(this, "LoginCodeW")
        phone = mSpUtils.getString("mobile", "")
        mSpUtils.getLong("time", 0)
        mSpUtils.getString("code", "")
        findViewById<EditText>(R.id.login_mobile).setText(phone)
        // The Huawei entry needs both conditions: the build's appchannel string must equal
        // "huawei" and the device must be a Huawei device.
        findViewById<LinearLayout>(R.id.login_huawei).visibility = if (resources.getString(R.string.appchannel) == "huawei" && QMUIDeviceHelper.isHuawei()) View.VISIBLE else View.GONE
        // A result with no data intent is ignored; otherwise the intent is parsed into a sign-in
        // task whose success joins the same path as silent sign-in.
        mHuaweiLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.data == null) return@registerForActivityResult
            val authAccountTask =
                AccountAuthManager.parseAuthResultFromIntent(result.data)
            if (authAccountTask.isSuccessful) {
                // The sign-in is successful, and the user's ID information and authorization code are obtained.
                val authAccount = authAccountTask.result
                loginWithHuaweiAccount(authAccount)
            } else {
                // The sign-in fails. Find the failure cause from the status code.
                val exception = authAccountTask.exception as ApiException
                val statusCode = exception.statusCode
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "华为账号登录失败\n" + AppConfig.getErrorMessage(statusCode))
            }
        }
        // WeChat login stays hidden while no WeChat app id is configured
        if ("".isEmpty()) {
            findViewById<View>(R.id.login_wechat).visibility = View.GONE
        } else {
            WXAPIFactory.createWXAPI(this, "", false).registerApp("")
        }
        mOtherLogin = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Dispatches by comparing v against each view found by id; a view that matches none of the
     * branches does nothing.
     */
    fun loginCodeBtnClick(v: View) {
        if (v == findViewById<LinearLayout>(R.id.login_huawei)) {
            startHuaweiLogin()
        } else if (v == findViewById<LinearLayout>(R.id.login_wechat)) {
            wechatLogin()
        } else if (v == findViewById<LinearLayout>(R.id.ll_account)) {
            val intent = Intent(mContext, LoginPasswordActivity::class.java)
            intent.putExtra("isBuy", isBuy)
            mOtherLogin.launch(intent)
        } else if (v == findViewById<QMUIAlphaImageButton>(R.id.login_code_get)) {
            // Requesting a code requires the policy checkbox, the same check that wechatLogin and
            // startHuaweiLogin make.
            if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请阅读并同意隐私政策和用户协议")
                return
            }
            phone = findViewById<EditText>(R.id.login_mobile).text.toString()
            if (phone.isEmpty()) {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请输入手机号码")
                return
            }
            // Only the length is checked: a 10-digit entry shows an error tip and returns, while
            // 11 characters pass through.
            if (phone.length != 11) {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "手机号码有误")
                return
            }
            // The number is sent under the extra key "Phone" together with isBuy, and the child's
            // OK result comes back through mOtherLogin.
            val intent = Intent(mContext, LoginCodeGetActivity::class.java)
            intent.putExtra("Phone", phone)
            intent.putExtra("isBuy", isBuy)
            mOtherLogin.launch(intent)
        } else if (v == findViewById<TextView>(R.id.login_privacy_policy)) {
            // Passes 0 for the privacy-policy link and 1 for the user-agreement link.
            PrivacyActivity.start(mContext, 0)
        } else if (v == findViewById<TextView>(R.id.login_user_agreement)) {
            PrivacyActivity.start(mContext, 1)
        } else if (v == findViewById<LinearLayout>(R.id.login_policy)) {
            // Flips the selected state that the login paths check and swaps the check icon to
            // match.
            val agreeView = findViewById<ImageView>(R.id.login_policy_agree)
            agreeView.isSelected = !agreeView.isSelected
            if (agreeView.isSelected) {
                agreeView.setImageResource(R.drawable.check_xuan)
            } else {
                agreeView.setImageResource(R.drawable.check_weixuan)
            }
        }
    }

    /**
     * Gets a WeChat authorization code through WechatLoginManager; success hands the code to
     * requestTokenApi, while failure and cancel only show a tip, since no loading indicator is
     * showing yet.
     */
    private fun wechatLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        WechatLoginManager.init(this, "")
        WechatLoginManager.getInstance().login(object : WechatLoginManager.LoginCallback {
            override fun onSuccess(code: String) {
                requestTokenApi(code)
            }

            override fun onFailure() {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "登录失败")
            }

            override fun onCancel() {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "用户取消")
            }
        })
    }

    /**
     * First WeChat step: exchanges the authorization code for an access token and openid, then
     * chains to requestUserInfoApi; the loading shown here stays up until a later step hides it.
     */
    private fun requestTokenApi(code: String) {
        showLoading("正在登录")
        val url = String.format(
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
            "",
            "",
            code
        )
        // RxLife.asOnMain delivers the callbacks on the main thread and ties the subscription to
        // this activity's lifecycle, so the views touched in the callbacks are accessed from the
        // UI thread.
        RxHttp.get(url).asClass(WechatLoginModel::class.java).`as`(RxLife.asOnMain(this)).subscribe({ weChatToken: WechatLoginModel ->
            val openid = weChatToken.openid
            val token = weChatToken.access_token
            requestUserInfoApi(openid, token)
        }) { _: Throwable ->
            hideLoading()
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "登录失败，请重试")
        }
    }

    /**
     * Second WeChat step: an empty errcode counts as success, and the openid then serves as both
     * the username and the value hashed into pwd.
     */
    private fun requestUserInfoApi(openId: String, token: String) {
        val loginApi = String.format(
            "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN",
            token,
            openId
        )
        RxHttp.get(loginApi).asClass(WechatUserInfo::class.java).`as`(RxLife.asOnMain(this)).subscribe({ weChatLogin: WechatUserInfo? ->
            if (weChatLogin!!.errcode.isNullOrEmpty()) {
                registerNewUser(weChatLogin.nickname, weChatLogin.openid, weChatLogin.openid, "2")
            } else {
                hideLoading()
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "登录失败，请重试")
            }
        }) { _: Throwable ->
            hideLoading()
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "登录失败，请重试")
        }
    }

    /**
     * Tries silent sign-in first so an already authorized account logs in without any UI; only an
     * ApiException failure falls back to the full sign-in page, whose callback also ends in
     * loginWithHuaweiAccount.
     */
    private fun startHuaweiLogin() {
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        val authParams =
            AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).createParams()
        val service = AccountAuthManager.getService(this, authParams)
        val task = service.silentSignIn()
        task.addOnSuccessListener { authAccount: AuthAccount -> loginWithHuaweiAccount(authAccount) }
        task.addOnFailureListener { e: Exception? ->
            if (e is ApiException) {
                val intent = service.signInIntent
                // Asks for the full-screen version of the sign-in page.
                intent.putExtra("intent.extra.isfullscreen", true)
                mHuaweiLogin.launch(intent)
            } else {
                showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "华为账号登录失败")
            }
        }
    }

    /**
     * Shared end of both Huawei paths; the loading it shows is hidden by registerNewUser or
     * requestLoginApi.
     */
    private fun loginWithHuaweiAccount(authAccount: AuthAccount) {
        showLoading("正在登录")
        registerNewUser(authAccount.displayName, authAccount.openId, authAccount.openId, "4")
    }

    /**
     * Registers first and logs in on a duplicate. Code 200 means a new account, and code 1 means
     * the username already exists. Any other code shows res.msg, or a generic network tip when
     * res.msg is empty. pwd is HashUtils.md5Upper(compareData), and both callers pass the same
     * openid as username and compareData.
     */
    private fun registerNewUser(nickname: String, username: String, compareData: String, type: String) {
        val md5 = HashUtils.md5Upper(compareData)
        RxHttp.postForm("api/doRegisterOnNew")
                .add("appid", AppConfig.appId)
                .add("username", username)
                .add("pwd", md5)
                .add("loginType", "6")
                .add("nickName", nickname)
                .add("appname", getString(R.string.app_name))
                .add("packageName", App.getInstance().packageName)
                .asClass(ApiModel::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({ res: ApiModel? ->
                    if (res!!.code == 200) {
                        hideLoading()
                        mSpUtils.putLong("time", 0)
                        mSpUtils.putString("code", "")
                        Toast.makeText(this@LoginCodeActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user = res.obj
                        // The hashed pwd is stored on the returned user before UserManager keeps
                        // it.
                        user.password = md5
                        UserManager.getInstance().updateUser(user)
                        // isVip is read after updateUser, so it reflects the account just
                        // returned; VipCenterActivity opens while this screen finishes with OK.
                        if (isBuy && !UserManager.getInstance().isVip) {
                            AnkoInternals.internalStartActivity(this@LoginCodeActivity, VipCenterActivity::class.java, arrayOf())
                        }
                        setResult(RESULT_OK)
                        finish()
                    } else if (res.code == 1) {
                        // Already registered: log in with the same credentials
                        requestLoginApi(username, compareData)
                    } else {
                        // Loading is hidden here and in the 200 branch but not for code 1, so the
                        // indicator stays up while requestLoginApi runs.
                        hideLoading()
                        if (TextUtils.isEmpty(res.msg)) {
                            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "网络异常，请重试！")
                        } else {
                            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), res.msg)
                        }
                    }
                }) { _: Throwable ->
                    hideLoading()
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "网络异常，请重试！")
                }
    }

    /**
     * Login counterpart of registerNewUser, sending the same appid, username, hashed pwd and
     * loginType; it hides loading before checking the code because every outcome ends the flow
     * here.
     */
    private fun requestLoginApi(username: String, compareData: String) {
        val md5 = HashUtils.md5Upper(compareData)
        RxHttp.postForm("api/doLoginOnNew")
                .add("appid", AppConfig.appId)
                .add("username", username)
                .add("pwd", md5)
                .add("loginType", "6")
                .add("appname", getString(R.string.app_name))
                .add("packageName", App.getInstance().packageName)
                .asClass(ApiModel::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({ res: ApiModel? ->
                    hideLoading()
                    // Success handling mirrors registerNewUser; any other code, including 1, only
                    // shows res.msg or the generic tip.
                    if (res!!.code == 200) {
                        mSpUtils.putLong("time", 0)
                        mSpUtils.putString("code", "")
                        Toast.makeText(this@LoginCodeActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        val user = res.obj
                        user.password = md5
                        UserManager.getInstance().updateUser(user)
                        if (isBuy && !UserManager.getInstance().isVip) {
                            AnkoInternals.internalStartActivity(this@LoginCodeActivity, VipCenterActivity::class.java, arrayOf())
                        }
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        if (TextUtils.isEmpty(res.msg)) {
                            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "网络异常，请重试！")
                        } else {
                            showTip(findViewById<QMUITopBarLayout>(R.id.topBar), res.msg)
                        }
                    }
                }) { _: Throwable ->
                    hideLoading()
                    showTip(findViewById<QMUITopBarLayout>(R.id.topBar), "登录失败")
                }
    }
}

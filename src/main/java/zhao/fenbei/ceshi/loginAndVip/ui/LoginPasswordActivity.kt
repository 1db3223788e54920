/*
 * Handles account and password sign-in. attemptLogin checks in turn for an account, a password and
 * the selected state of the agreement icon; only when all three pass does it show loading and call
 * loginWithPassword. loginWithPassword posts loginType "1" with the upper-case MD5 of the
 * password. On code 200 it stores the user, may open the VIP center, and finishes with RESULT_OK.
 * loginPasswordBtnClick routes clicks by comparing the clicked view with each looked-up view: it
 * toggles password visibility or the agreement, starts the login, or opens the policy pages.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.HashUtils
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel

class LoginPasswordActivity : BaseActivity() {
    /**
     * Taken from the "isBuy" extra in init; it decides whether a non-VIP user is sent to
     * VipCenterActivity after logging in.
     */
    private var isBuy = false

    private fun loginWithPassword(
        phone: String,
        pass: String,
    ) {
        // The same hash is both sent and stored on the user object, so the plain password is not
        // kept after login.
        val md5Password = HashUtils.md5Upper(pass)
        RxHttp.postForm("api/doLoginOnNew")
            .add("appid", AppConfig.appId)
            .add("username", phone)
            .add("pwd", md5Password)
            .add("loginType", "1")
            .add("appname", this.getString(R.string.app_name))
            .add("packageName", App.getInstance().getPackageName())
            .asClass(ApiModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ apiResponse ->
                hideLoading() // 隐藏加载动画
                if (apiResponse.code == 200) {
                    Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
                    apiResponse.obj.password = md5Password
                    UserManager.getInstance().updateUser(apiResponse.obj)
                    if (isBuy && !UserManager.getInstance().isVip()) {
                        startActivity<VipCenterActivity>()
                    }
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // An empty server msg falls back to the generic network tip.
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

    /**
     * The first failed check shows a tip and stops, so loading is shown only when every input is
     * valid.
     */
    private fun attemptLogin() {
        val phone = findViewById<EditText>(R.id.login_account).text.toString()
        if (phone.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入账号")
            return
        }

        val password = findViewById<EditText>(R.id.login_password).text.toString()
        if (password.isEmpty()) {
            showTip(findViewById(R.id.topBar), "请输入密码")
            return
        }

        // Agreement is tracked only through the icon's selected flag, which the login_policy click
        // branch toggles.
        if (!findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
            showTip(findViewById(R.id.topBar), "请阅读并同意隐私政策和用户协议")
            return
        }
        showLoading("正在登录")

        loginWithPassword(phone, password)
    }

    override fun isSwipeBackEnabled(): Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_login_password

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.drawable.icon_back, R.id.top_bar_left_image)
            .setOnClickListener {
                finish()
            }
        findViewById<QMUITopBarLayout>(R.id.topBar).setBackgroundAlpha(0)
        isBuy = intent.getBooleanExtra("isBuy", false)
    }

    fun loginPasswordBtnClick(v: View) {
        // The when clause compares v with each view by equality; a click from any other view does
        // nothing.
        when (v) {
            findViewById<View>(R.id.login_password_op) -> {
                findViewById<QMUIAlphaImageButton>(R.id.login_password_op).apply {
                    // Selected means the password is shown as plain text, with the pwd_mask icon;
                    // unselected masks it again.
                    isSelected = !isSelected
                    if (isSelected) {
                        setImageResource(R.drawable.pwd_mask)
                        this@LoginPasswordActivity.findViewById<EditText>(R.id.login_password).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    } else {
                        setImageResource(R.drawable.pwd_mark)
                        this@LoginPasswordActivity.findViewById<EditText>(R.id.login_password).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                findViewById<EditText>(R.id.login_password)
                    .setSelection(findViewById<EditText>(R.id.login_password).length())
            }
            findViewById<View>(R.id.login) -> {
                attemptLogin()
            }
            findViewById<View>(R.id.login_privacy_policy) -> {
                // Both links open PrivacyActivity; the privacy policy passes 0 and the user
                // agreement passes 1.
                PrivacyActivity.start(mContext, 0)
            }
            findViewById<View>(R.id.login_user_agreement) -> {
                PrivacyActivity.start(mContext, 1)
            }
            findViewById<View>(R.id.login_policy) -> {
                // Flips the agreement flag and then sets the icon to match the new state.
                findViewById<ImageView>(R.id.login_policy_agree)
                    .setSelected(!findViewById<ImageView>(R.id.login_policy_agree).isSelected)

                if (findViewById<ImageView>(R.id.login_policy_agree).isSelected) {
                    findViewById<ImageView>(R.id.login_policy_agree)
                        .setImageResource(R.drawable.login_selected)
                } else {
                    findViewById<ImageView>(R.id.login_policy_agree)
                        .setImageResource(R.drawable.login_unselected)
                }
            }
        }
    }
}

package zhao.fenbei.ceshi.config

import android.content.Context

/**
 * WeChat sign-in. No WeChat app id is configured, so the login entry stays hidden and a login
 * started anyway fails.
 */
class WechatLoginManager private constructor() {
    interface LoginCallback {
        fun onSuccess(code: String)
        fun onFailure()
        fun onCancel()
    }

    fun login(callback: LoginCallback) {
        callback.onFailure()
    }

    companion object {
        private val instance = WechatLoginManager()

        @JvmStatic
        fun init(context: Context, appId: String) {}

        @JvmStatic
        fun getInstance(): WechatLoginManager = instance
    }
}

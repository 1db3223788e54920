/*
 * Posts two form requests to the server and handles each result on the main thread. One fetches
 * switch settings for this app id and channel and caches them. The other asks whether the current
 * user is VIP and brings the local VIP state in UserManager in line with the answer. The cached
 * switch data is the only state kept here; it stays null until a load returns code 200, so
 * getPayReferer yields an empty string until then.
 */
package zhao.fenbei.ceshi.util

import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.entity.SwitchSetData
import zhao.fenbei.ceshi.entity.SwitchSetModel
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel

/**
 * 应用开关管理
 */
object AppSwitchManager {
    /**
     * Written only by onSwitchLoaded on the main thread; each later successful load replaces it.
     */
    private var switchSetData: SwitchSetData? = null

    @JvmStatic
    fun loadSwitchConfig() {
        val postRequest = RxHttp.postForm("api/switch/getSwitchValueByParam")
        postRequest.add("appid", AppConfig.appId)
        postRequest.add("channel", App.getInstance().getString(R.string.channel))
        postRequest.asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model -> onSwitchLoaded(model) }
    }

    /**
     * A code other than 200 leaves the earlier data in place, so a failed reload keeps the last
     * good settings.
     */
    private fun onSwitchLoaded(model: SwitchSetModel) {
        if (model.code == 200) {
            switchSetData = model.data
        }
    }

    @JvmStatic
    fun checkVip() {
        val postRequest = RxHttp.postForm("api/userIsVip")
        postRequest.add("appid", AppConfig.appId)
        postRequest.add("userId", UserManager.getInstance().getUserId())
        postRequest.asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model -> onVipChecked(model) }
    }

    /**
     * Codes other than 200 and -1 change nothing locally.
     */
    private fun onVipChecked(model: ApiModel) {
        if (model.code == 200) {
            val obj = model.obj
            // The local flag follows the server's isVip: VIP is expired when the server says 0,
            // and the server's user is kept when it says 1. An isVip other than 0 or 1 never
            // matches either branch.
            val needExpire = UserManager.getInstance().isVip() && obj.isVip == 0
            if (needExpire) {
                UserManager.getInstance().expireVip()
            } else if (!UserManager.getInstance().isVip() && obj.isVip == 1) {
                UserManager.getInstance().updateUser(obj)
            }
        } else if (model.code == -1) {
            // Code -1 expires local VIP whatever the current local state is.
            UserManager.getInstance().expireVip()
        }
    }

    /**
     * Empty when no load has succeeded yet or the loaded data has no payReferer.
     */
    fun getPayReferer(): String = switchSetData?.payReferer ?: ""
}

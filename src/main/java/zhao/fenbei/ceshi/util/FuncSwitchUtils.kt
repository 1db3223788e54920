/*
 * Gates app features on membership and on a server-side switch config, and keeps local membership
 * in line with the server. fetchSwitchConfig stores the returned data in switchData, which backs
 * needVip and the pay getters; fixed defaults apply until it arrives. recordFuncUse counts free
 * uses in preferences, and canUseFunc allows a non-member a function only while needVip is off and
 * its count is zero. checkVipStatus asks the server for the user's status. onVipStatusFetched
 * clears or saves membership and raises one of two dialogs, and dialogShowing keeps a second one
 * from opening.
 */
package zhao.fenbei.ceshi.util

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.dialog.MessageDialog
import zhao.fenbei.ceshi.entity.SwitchSetData
import zhao.fenbei.ceshi.entity.SwitchSetModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity

import org.greenrobot.eventbus.EventBus

/**
 * 功能控制开关处理
 */
object FuncSwitchUtils {

    /**
     * A new SharedPrefsHelper is built on every access, always on the same file name.
     */
    private val prefs: SharedPrefsHelper
        get() = SharedPrefsHelper(App.getContext(), PREFS_NAME)

    /**
     * Stays false until the config arrives, and also when if_need_vip is null.
     */
    private val needVip: Boolean
        get() = switchData?.if_need_vip == true

    fun getPayMethod(): Int {
        // Falls back to 1 while no config has been stored.
        return switchData?.payMethod ?: 1
    }

    fun getPayReferer(): String {
        return switchData?.payReferer ?: ""
    }

    val wxPayMethod: Int
        get() = switchData?.wxPayMethod ?: 1

    private const val PREFS_NAME = "FuncSwitchConfig"
    private var switchData: SwitchSetData? = null
    /**
     * Set to true when a dialog opens and cleared only through setDialogShowing, which the
     * dialogs' buttons call.
     */
    private var dialogShowing = false
    private const val KEY_FUNC_COUNT = "FuncUseCount"

    @JvmStatic
    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    @JvmStatic
    fun recordFuncUse(funName: String) {
        // Members are never counted.
        if (UserManager.getInstance().isVip) {
            return
        }
        // Uses are counted only while needVip is off; the key joins the prefix and the name, e.g.
        // "FuncUseCount" + "scan".
        if (!needVip) {
            val key = KEY_FUNC_COUNT + funName
            val currentCount = prefs.getInt(key, 0)
            prefs.putInt(key, currentCount + 1)
        }
    }

    @JvmStatic
    fun canUseFunc(funName: String): Boolean {
        // 先请求刷新会员状态，再按本地状态判断是否可用
        checkVipStatus()
        if (UserManager.getInstance().isVip) {
            return true
        }
        val count = prefs.getInt(KEY_FUNC_COUNT + funName, 0)
        // With needVip off and count 0 this returns true; one recordFuncUse raises count to 1 and
        // it returns false; with needVip on it is always false.
        return if (needVip || count >= 1) false else true
    }

    @JvmStatic
    fun fetchSwitchConfig() {
        val request = RxHttp.postForm("api/switch/getSwitchValueByParam")
        request.add("appid", AppConfig.appId)
        request.add("channel", App.getContext().getString(zhao.fenbei.ceshi.R.string.channel))
        request.add("versionCode", AppUtils.getAppVersionCode())
        request.add("userId", UserManager.getInstance().userId)
        request.add("packageName", "zhao.fenbei.ceshi")
        request.asClass(SwitchSetModel::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { model ->
            onSwitchFetched(model)
        }
    }

    private fun onSwitchFetched(data: SwitchSetModel) {
        // Only code 200 replaces switchData; other codes keep the previous config.
        if (data.code == 200) {
            switchData = data.data
            EventBus.getDefault().post(EventBusBean(99996))
        }
    }

    @JvmStatic
    fun checkVipStatus() {
        val request = RxHttp.postForm("api/userIsVip")
        request.add("appid", AppConfig.appId)
        request.add("userId", UserManager.getInstance().userId)
        request.asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { data ->
                onVipStatusFetched(data)
            }
    }

    private fun onVipStatusFetched(result: ApiModel) {
        if (result.code == 200) {
            val userData = result.obj
            // Each branch runs only when local and server status disagree; when they agree nothing
            // changes and no dialog appears.
            if (UserManager.getInstance().isVip && userData.getIsVip() == 0) {
                // 会员已过期，清除VIP状态
                UserManager.getInstance().expireVip()
                showVipExpireDialog()
            } else if (!UserManager.getInstance().isVip && userData.isVip == 1) {
                // 发现新会员，更新用户数据
                UserManager.getInstance().updateUser(userData)
                showVipResultTips()
            }
        } else if (result.code == -1) {
            UserManager.getInstance().expireVip()
        }
    }

    @JvmStatic
    fun showVipExpireDialog() {
        // The flag is set before showing, so a second call made while this dialog is open does
        // nothing.
        if (!dialogShowing) {
            dialogShowing = true
            val activity = ActivityUtils.getTopActivity()
            MessageDialog(
                activity, zhao.fenbei.ceshi.R.drawable.ic_warning_red,
                "您的会员已失效，请重新开通",
                "开通会员",
                { _, _ ->
                    setDialogShowing(false)
                    // Opens VipCenterActivity from the activity that was on top when the dialog
                    // was built.
                    VipCenterActivity.start(activity)
                }).show()
        }
    }

    @JvmStatic
    fun showVipResultTips() {
        if (!dialogShowing) {
            dialogShowing = true
            val activity = ActivityUtils.getTopActivity()
            MessageDialog(
                activity, zhao.fenbei.ceshi.R.drawable.ic_warning_red,
                activity.getString(zhao.fenbei.ceshi.R.string.text_vip_result_tips),
                "刷新结果",
                { _, dialog ->
                    setDialogShowing(false)
                    dialog.dismiss()
                    EventBus.getDefault().post(EventBusBean(99998))
                }).show()
        }
    }
}

/*
 * Asks the server whether a newer build exists for this app id, installed version code and
 * channel. On the main thread it first passes the response code to the caller's callback and then,
 * only for code 200, opens the update dialog built from the returned model. The update is forced
 * when isRenew is 1.
 */
package zhao.fenbei.ceshi.util

import com.blankj.utilcode.util.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import model.UpdateConfig
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils
import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.entity.AppUpdateModel
import zhao.fenbei.ceshi.entity.AppUpdateResp

/**
 * App新版本动态检查工具
 */
object AppUpdateChecker {
    
    fun checkAppVersion(event: (Int) -> Unit) {
        val postRequest = RxHttp.postForm("api/appIsRenew")
        postRequest.add("appid", AppConfig.appId)
        // The version code is the installed package's.
        postRequest.add("versionCode", AppUtils.getAppVersionCode())
        postRequest.add("channel", App.getInstance().getString(R.string.channel))
        postRequest.asClass(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                handleResponse(event, model)
            }
    }

    private fun handleResponse(event: (Int) -> Unit, model: AppUpdateResp) {
        // The callback gets every code, 200 included, and always before any dialog is shown.
        event(model.code)
        if (model.code == 200) {
            showUpdateDialog(model.obj)
        }
    }

    private fun showUpdateDialog(model: AppUpdateModel) {
        val indexBean = UpdateConfig()
        // isRenew of 1 makes the update forced; any other value leaves it optional.
        indexBean.force = model.isRenew == 1
        indexBean.checkWifi = true
        val updateApp = UpdateAppUtils.getInstance()
        updateApp.apkUrl(model.apkUrl)
        updateApp.updateTitle("版本更新")
        updateApp.updateConfig(indexBean)
        // The body is two lines: the new version name, then the server's change notes.
        updateApp.updateContent("更新版本：${model.versionName}\n${model.renewContent}")
        updateApp.update()
    }
}

package zhao.fenbei.ceshi.util

import g.b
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
        val postRequest = rxhttp.wrapper.param.s.r("api/appIsRenew")
        postRequest.v("appid", AppConfig.appId)
        // The version code is sent as the fixed value 275, not read from the installed package.
        postRequest.v("versionCode", 275)
        postRequest.v("channel", App.getInstance().getString(R.string.channel))
        postRequest.c(AppUpdateResp::class.java)
            .c(io.reactivex.a0.a.b.b.b())
            .f { model ->
                handleResponse(event, model)
            }
    }

    private fun handleResponse(event: (Int) -> Unit, model: AppUpdateResp) {
        event(model.code)
        // The callback receives every code before this check. Only 200 goes on to show the update
        // dialog.
        if (model.code == 200) {
            showUpdateDialog(model.obj)
        }
    }

    private fun showUpdateDialog(model: AppUpdateModel) {
        val indexBean = b()
        // isRenew of 1 passes true. Any other value passes false.
        indexBean.p(model.isRenew == 1)
        indexBean.o(true)
        val updateApp = UpdateAppUtils.c()
        updateApp.a(model.apkUrl)
        updateApp.m("版本更新")
        updateApp.k(indexBean)
        // The message is the version name, then a newline, then the change notes.
        updateApp.l("更新版本：${model.versionName}\n${model.renewContent}")
        updateApp.j()
    }
}

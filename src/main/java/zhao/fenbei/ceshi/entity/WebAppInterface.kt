/*
 * Bridge object that WebView JavaScript calls: one call posts a base64 report image on the default
 * EventBus under code 10004, and another shows a loading dialog and sets H5PayActivity's loading
 * flag. Dialog work goes through runOnUiThread because JavaScript calls arrive off the main
 * thread.
 */
package zhao.fenbei.ceshi.entity

import android.content.Context
import android.webkit.JavascriptInterface

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread

import zhao.fenbei.ceshi.view.ProgressLoadingDialog
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.ui.H5PayActivity

/**
 * WebView类的addJavascriptInterface方法需要一个JavaScript和Java对象映射关系，
 * 以便JavaScript能够调用这个Java对象的方法，
 * 这个所谓的JavaScript和Java对象映射关系是安卓系统帮助我们实现的，
 * 而通常这个JavaScript对象的名称是我们自己定义的。
 * 供JavaScript调用的方法必须添加@JavascriptInterface注解
 */
class WebAppInterface(val context: Context) {
    /**
     * Keeps only the latest dialog: each show closes the one before, so hideLoadingDialog leaves
     * none on screen.
     */
    private var progressLoadingDialog: ProgressLoadingDialog? = null

    /**
     * This method shows a Loading Dialog
     */
    private fun showLoadingDialog(tipMessage: String = "加载中", isCancelable: Boolean = false) = context.runOnUiThread {
        progressLoadingDialog?.dismiss()
        progressLoadingDialog = ProgressLoadingDialog(context, tipMessage, isCancelable)
        progressLoadingDialog?.show()
    }

    /**
     * This function hides the Loading Dialog
     */
    @JavascriptInterface
    fun hideLoadingDialog() = context.runOnUiThread {
        progressLoadingDialog?.dismiss()
    }

    @JavascriptInterface
    fun getReportBase64Img(base64Img: String) {
        EventBus.getDefault().post(EventBusBean(
            10004,
            base64Img
        ))
    }

    @JavascriptInterface
    fun showH5Loading() {
        showLoadingDialog()
        H5PayActivity.isH5Loading = true
    }
}

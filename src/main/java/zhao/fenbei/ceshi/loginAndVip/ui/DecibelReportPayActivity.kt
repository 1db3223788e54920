/*
 * Slides in from the bottom as a purchase screen for one decibel report, lets the user pick WeChat
 * or Alipay, then creates and confirms the order. init fills the views from the
 * ServerPriceConfigModel in the "model" extra and from the VIP state, and submitOrder checks the
 * choices before handing off to startPay. startPay either creates a server order and opens the
 * WeChat SDK, checking trade_state once afterwards, or opens H5PayActivity through resultLauncher
 * and, on RESULT_OK, polls orderApi/getOrderStatus at 2-second gaps. orderCode, retryCount and
 * orderCheckEnabled carry state from the launch into that polling, so startPay must run before any
 * status lookup. A finished payment posts EventBusBean(99995) and closes the screen.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import zhao.fenbei.ceshi.util.ClickThrottle
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.rxjava.rxlife.RxLife
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.view.BuyTipDialog
import zhao.fenbei.ceshi.view.ProgressLoadingDialog
import zhao.fenbei.ceshi.view.CommonTipsDialog
import zhao.fenbei.ceshi.entity.ServerPriceConfigModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.model.OrderStatusModel
import zhao.fenbei.ceshi.loginAndVip.model.UserEvent
import zhao.fenbei.ceshi.loginAndVip.wechatpay.OnRequestListener
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatAppPayResp
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatOrderStatusResp
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatPayTools
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import com.blankj.utilcode.util.SpanUtils
import zhao.fenbei.ceshi.util.ToastUtils

@SuppressLint("")
class DecibelReportPayActivity : AdActivity() {

    /**
     * Receives the H5 payment screen's result; onPayResult starts polling only when it reports
     * RESULT_OK.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * Price package passed in by start; its id goes into every order request and its price into
     * the price label.
     */
    private var priceConfig: ServerPriceConfigModel? = null
    private var loadingDialog: ProgressLoadingDialog? = null
    /**
     * Gate for the polling loop: startPay turns it on, and resetPayState and showRetryDialog turn
     * it off, so a late retry stops at queryOrderStatus.
     */
    private var orderCheckEnabled = true
    /**
     * Remaining status lookups for the current H5 order, reset to 3 by each H5 launch and lowered
     * by one before each retried lookup.
     */
    private var retryCount = 3
    /**
     * Order number built in startPay and reused by both status queries, so it must be set before
     * they run; empty means no order was started.
     */
    private var orderCode = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_decibel_report_pay
    }

    /**
     * On the main thread, any UserEvent closes this screen, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserEvent(userRefreshEvent: UserEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
        // Set here so every way of closing, including the payment and event paths, plays the
        // slide-out-to-bottom animation.
        overridePendingTransition(R.anim.anim_no_anim, R.anim.anim_out_to_bottom)
    }

    override fun init() {
        // The launcher has to be registered before the activity reaches STARTED, so it is created
        // first in init rather than at click time.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPayResult(this,result) }

        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        // Stretches the window to the full screen in both directions.
        window.attributes = attributes
        // Requires the "model" extra; without it the non-null cast throws.
        priceConfig = intent.getSerializableExtra("model") as ServerPriceConfigModel
        // Without a price nothing below runs, so the payment method and agreement views keep their
        // layout defaults and the close button gets no listener.
        if (priceConfig?.getPrice().isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
        } else {

            val isVip = UserManager.getInstance().isVip()
            // VIP users see the extra-purchase button and a note that their quota is used up;
            // others see the non-VIP block and a note that they must buy the report separately.
            if (isVip) {
                findViewById<ConstraintLayout>(R.id.viewNoVip).visibility = View.GONE
                findViewById<ImageView>(R.id.ivBuyCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVipDesc2).text =
                    "会员次数使用完毕需要单独购买并生成分贝报告"
            } else{
                findViewById<ConstraintLayout>(R.id.viewNoVip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBuyCount).visibility = View.GONE
                findViewById<TextView>(R.id.tvVipDesc2).text =
                    "非会员用户需要单独购买并生成分贝报告"
            }
            findViewById<TextView>(R.id.tvVipDesc3).text =
                getString(R.string.app_name) + "APP-测试分贝报告生成/1次"
            val desc = findViewById<TextView>(R.id.tvVipDesc)
            desc.text = priceConfig?.serverName.orEmpty()
            val priceCS = SpanUtils()
            priceCS.append("")
            priceCS.setFontSize(14, true)
            // Falls back to "-" when priceConfig is null; the empty text appended before it has no
            // visible effect on the 14dp sizing.
            priceCS.append(priceConfig?.getPrice() ?: "-")
            findViewById<TextView>(R.id.tvPayPrice).text = priceCS.create()

            val viewWechat = findViewById<LinearLayout>(R.id.viewWechat)
            val viewAlipay = findViewById<LinearLayout>(R.id.viewAlipay)
            val ivWechat = findViewById<ImageView>(R.id.ivWechat)
            val ivAlipay = findViewById<ImageView>(R.id.ivAlipay)
            // Sets which payment rows show and which one starts selected, based on the server
            // switch.
            updatePayMethodSelection(viewWechat, viewAlipay, ivWechat, ivAlipay)
            setupAgreementText()

            findViewById<ImageView>(R.id.ivClose).setOnClickListener { v ->
                onCloseClicked(this, v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_no_anim)
    }

    /**
     * Switch value 2 shows only WeChat, 3 shows only Alipay, and any other value shows both with
     * WeChat selected; each case leaves exactly one method selected.
     */
    private fun updatePayMethodSelection(
        viewWechat: LinearLayout,
        viewAlipay: LinearLayout,
        ivWechat: ImageView,
        ivAlipay: ImageView
    ) {
        when (FuncSwitchUtils.getPayMethod()) {
            2 -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.GONE
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
            3 -> {
                viewWechat.visibility = View.GONE
                viewAlipay.visibility = View.VISIBLE
                ivWechat.isSelected = false
                ivAlipay.isSelected = true
            }
            else -> {
                viewWechat.visibility = View.VISIBLE
                viewAlipay.visibility = View.VISIBLE
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
        }
    }

    /**
     * Builds the agreement line on buyNow, whose selected state serves as the agreement flag that
     * submitOrder checks.
     */
    private fun setupAgreementText() {
        val agreeCS = SpanUtils()
        agreeCS.append("我已阅读并同意")
        agreeCS.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.buyNow).isSelected =
                    !findViewById<TextView>(R.id.buyNow).isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.text_main)
            }
        })

        // The blue span that follows opens PrivacyActivity with the value 2; the underline is
        // switched off in its draw state.
        agreeCS.append("")
        agreeCS.setForegroundColor(ContextCompat.getColor(mContext, R.color.blue_2F7DFA))
        agreeCS.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.blue_2F7DFA)
                ds.isUnderlineText = false
            }
        })

        val agreeText = findViewById<TextView>(R.id.buyNow)
        agreeText.text = agreeCS.create()
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight hides the tap flash.
        agreeText.movementMethod = LinkMovementMethod.getInstance()
        agreeText.highlightColor = Color.TRANSPARENT
    }

    /**
     * Public click handler that dispatches by comparing the clicked view with views looked up by
     * id, so it only reacts to these five views.
     */
    fun vipBtnClick(v: View) {
        if (v === findViewById<LinearLayout>(R.id.viewWechat)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = true
            findViewById<ImageView>(R.id.ivAlipay).isSelected = false
        } else if (v === findViewById<LinearLayout>(R.id.viewAlipay)) {
            findViewById<ImageView>(R.id.ivWechat).isSelected = false
            findViewById<ImageView>(R.id.ivAlipay).isSelected = true
        } else if (v === findViewById<ImageView>(R.id.openVip)) {
            openVip()
        }else if (v ===findViewById<ImageView>(R.id.ivBuyCountNoVip)||v==findViewById<ImageView>(R.id.ivBuyCount)) {
            submitOrder()
        }
    }

    /**
     * Checks run in order: fast repeat clicks are ignored, a payment method must be selected, the
     * price must be present, and the agreement must be accepted.
     */
    private fun submitOrder() {
        if (ClickThrottle.isFastClick()) {
            return
        }
        if (!findViewById<ImageView>(R.id.ivAlipay).isSelected &&
            !findViewById<ImageView>(R.id.ivWechat).isSelected
        ) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
            return
        }
        if (priceConfig == null || priceConfig!!.getPrice().isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }
        if (!findViewById<TextView>(R.id.buyNow).isSelected) {
            // When the agreement is not yet accepted, the tip dialog's buy action marks it
            // accepted and continues with the selected method.
            BuyTipDialog.showDialog(
                mContext,
                object : BuyTipDialog.TipListener {
                    override fun doBuy() {
                        findViewById<TextView>(R.id.buyNow).isSelected = true
                        if (findViewById<ImageView>(R.id.ivWechat).isSelected) {
                            startPay(true)
                        } else {
                            startPay(false)
                        }
                    }
                }
            )
        } else {
            // WeChat is chosen whenever its icon is selected; otherwise Alipay is used, which the
            // earlier check guarantees is selected.
            if (findViewById<ImageView>(R.id.ivWechat).isSelected) {
                startPay(true)
            } else {
                startPay(false)
            }
        }
    }

    private fun startPay(wxPay: Boolean) {
        val d = Math.random()
        // d lies in [0, 1), so rd is between 1000 and 9999; for example d = 0.5 gives (4.5 + 1) *
        // 1000 = 5500.
        val rd = ((d * 9 + 1) * 1000).toInt()
        val payType = if (wxPay) "wxpay" else "alipay"
        // The order number is the current time in milliseconds, the random part and the app suffix
        // joined by underscores, and it is kept in orderCode for later lookups.
        orderCode = (System.currentTimeMillis().toString() + "_" + rd.toString() + "_" + getString(R.string.order_code_suffix))
        var orderName = "" + getString(R.string.app_name)
        var orderRemark = "" + getString(R.string.app_name) + ""
        val user = UserManager.getInstance().user
        // Only WeChat with wxPayMethod 2 takes the native SDK route; Alipay, and WeChat with any
        // other setting, go through the H5 page.
        if (wxPay && FuncSwitchUtils.wxPayMethod == 2) {//微信支付 本地支付
            showPayLoading("")
            // Creates the order on the server, which answers with the data passed to
            // WechatPayTools; RxLife ties the callbacks to this activity on the main thread.
            val createOrder = RxHttp.postForm("wxPayOnConfig/createServerOrderOnPackageName")
            createOrder.add("code", orderCode)
            createOrder.add("name", orderName)
            createOrder.add("remark", orderRemark)
            createOrder.add("username", user.username)
            createOrder.add("userid", user.id)
            createOrder.add("appServerConfigId", priceConfig?.id.toString())
            createOrder.asClass(WechatAppPayResp::class.java)
                .`as`(RxLife.asOnMain(this))
                .subscribe({ resp -> onCreateOrderResponse(this,resp) },
                    { e -> onCreateOrderError(this,e) })
        } else {
            // The H5 route puts the order fields into the query string of the page URL and leaves
            // the payment itself to H5PayActivity.
            val realOrderInfoUrl = getString(R.string.server_url) + "m/wxPayOnConfig/serverOrderViewNewOnLoading?code=$orderCode&name=${orderName}&remark=${orderRemark}&appid=${AppConfig.appId}&username=${user.username}&userid=${user.id}&appServerConfigId=${priceConfig?.id}&type=${payType}"
            resultLauncher.launch(H5PayActivity.createIntent(mContext, realOrderInfoUrl, payType))
            // Re-arms polling with a fresh budget of three lookups for the new order before the
            // result comes back.
            orderCheckEnabled = true
            retryCount = 3

        }
    }

    private fun onCreateOrderResponse(activity: DecibelReportPayActivity,resp: WechatAppPayResp) {
        // Only a 200 code with data continues to the SDK; a 200 without data and a failing code
        // each show a toast, the latter with the server message when it has one.
        if (resp.code == 200 && resp.data != null) {
            activity.dismissLoading()
            WechatPayTools.doWXPay(
                activity.mContext, resp.data.appId, GsonUtil.toJson(resp.data),
                object : OnRequestListener {
                    override fun onCallback(code: Int, msg: String?) {
                        when (code) {
                            // SDK code 0 leads to one status query with orderCode; this branch
                            // does no retries.
                            0 -> {
                                activity.dismissLoading()
                                activity.showPayLoading()
                                val repeatOrder = RxHttp.postForm("wxPayOnConfig/queryOrderStatusOnPackageName")
                                repeatOrder.add("orderCode", activity.orderCode)
                                repeatOrder.asClass(WechatOrderStatusResp::class.java)
                                    .`as`(RxLife.asOnMain(activity))
                                    .subscribe({ repeatResp ->
                                        if (repeatResp.code == 200 && repeatResp.data != null) {
                                            activity.dismissLoading()
                                            // A trade_state of "SUCCESS" posts the same event as
                                            // finishWithEvent and closes the screen; any other
                                            // state only shows a toast.
                                            if (repeatResp.data.trade_state == "SUCCESS") {
                                                EventBus.getDefault().post(EventBusBean(99995))
                                                activity.finish()
                                            } else ToastUtils.showToast("")
                                        } else {
                                            activity.dismissLoading()
                                            ToastUtils.showToast("")
                                        }
                                    },
                                        { e ->
                                            activity.dismissLoading()
                                            ToastUtils.showToast("")
                                        })
                            }
                            1 -> {
                                activity.dismissLoading()
                                // SDK code 1 is reported as WeChat not installed or too old; codes
                                // 2 to 4 and any other code close the loading dialog and toast.
                                ToastUtils.showToast("未安装微信或微信版本过低")
                            }
                            2 -> {
                                activity.dismissLoading()
                                ToastUtils.showToast("")
                            }
                            3 -> {
                                activity.dismissLoading()
                                ToastUtils.showToast("")
                            }
                            4 -> {
                                activity.dismissLoading()
                                ToastUtils.showToast("")
                            }
                            else -> {
                                activity.dismissLoading()
                                ToastUtils.showToast("支付其他原因失败")
                            }
                        }
                    }
                })
        } else {
            activity.dismissLoading()
            if (resp.code == 200) {
                ToastUtils.showToast("")
            } else {
                // Shows the server's msg when present.
                var showMsg = ""
                if (!TextUtils.isEmpty(resp.msg)) {
                    showMsg += resp.msg
                }
                ToastUtils.showToast(showMsg)
            }
        }
    }


    /**
     * A failed order request closes the loading dialog, which also clears the paying state, and
     * shows a toast.
     */
    private fun onCreateOrderError(activity: DecibelReportPayActivity, e: Throwable?) {
        activity.dismissLoading()
        ToastUtils.showToast("")
    }

    /**
     * Polling step for the H5 route; an empty orderCode, a disabled gate, or an exhausted
     * retryCount each stop it and clear the paying state before any request is sent.
     */
    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) {
            resetPayState()
            return
        }

        if (!orderCheckEnabled) {
            resetPayState()
            return
        }

        // With the count at 0 the user gets the retry dialog instead of another lookup.
        if (retryCount <= 0) {
            resetPayState()
            showRetryDialog()
            return
        }
        val getOrderStatus = RxHttp.postForm("orderApi/getOrderStatus")
        getOrderStatus.add("orderNo", orderCode)
        getOrderStatus.add("appId", AppConfig.appId)
        getOrderStatus.add("userId", UserManager.getInstance().userId)
        getOrderStatus.asClass(OrderStatusModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(
                { model -> onOrderStatusResponse(this,model) }, { throwable -> onOrderStatusError((this),throwable) }
            )
    }

    private fun onOrderStatusResponse(activity: DecibelReportPayActivity,model: OrderStatusModel?) {
        // A null model or a code other than 200 starts no further lookup.
        if (model != null && model.code == 200) {
            // A data value of 2 sets retryCount to 0 and clears the paying flag, then finishes
            // with the event; other values retry only while H5PayActivity still reports paying.
            if (model.data == 2) {
                activity.retryCount = 0
                H5PayActivity.setPaying(false)
                activity.finishWithEvent()
            } else if (H5PayActivity.isPaying()) {
                activity.retryOrderStatus()
            }
        }
    }

    /**
     * Network errors always retry, whatever the paying flag, limited by retryCount.
     */
    private fun onOrderStatusError(activity: DecibelReportPayActivity,throwable: Throwable) {
        activity.retryOrderStatus()
    }

    /** The payment is over, one way or the other: no more lookups of this order. */
    private fun resetPayState() {
        loadingDialog?.dismiss()
        H5PayActivity.setPaying(false)
        orderCheckEnabled = false
    }

    /**
     * Also runs resetPayState, so every dismissal of the loading dialog turns the polling gate off
     * and clears the paying flag.
     */
    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        resetPayState()
    }

    /**
     * Closes the dialog, posts EventBusBean(99995) and closes the screen, in that order.
     */
    private fun finishWithEvent() {
        dismissLoading()
        EventBus.getDefault().post(EventBusBean(99995))
        finish()
    }

    // Checks the order status again after a short delay, counting down the remaining attempts
    private fun retryOrderStatus() {
        // The 2-second wait runs off the main thread, but the counter and the next query run on
        // Main; lifecycleScope cancels the wait if the activity is destroyed. Starting from 3,
        // lookups run at about 0, 2 and 4 seconds, and the pass at about 6 seconds finds 0 and
        // shows the retry dialog.
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            withContext(Dispatchers.Main) {
                retryCount--
                queryOrderStatus()
            }
        }
    }

    private fun onPayResult(activity: DecibelReportPayActivity,result: ActivityResult) {
        // Any other result code, such as a cancelled page, leaves the screen open without
        // querying.
        if (result.resultCode == RESULT_OK) {
            activity.showPayLoading("正在查询支付结果")
            activity.queryOrderStatus()
        }
    }

    private fun onCloseClicked(activity: DecibelReportPayActivity, v: View) {
        activity.finish()
    }

    /**
     * Each call makes a new dialog and replaces the reference, so only the latest one can be
     * dismissed through loadingDialog; cancel defaults to false.
     */
    private fun showPayLoading(message: String = "", cancel: Boolean = false) {
        loadingDialog = ProgressLoadingDialog(
            mContext, message, cancel
        )
        loadingDialog?.show()
    }

    private fun showRetryDialog() {
        // Disables polling before the dialog shows; both buttons then post the event and close the
        // screen.
        orderCheckEnabled = false
        CommonTipsDialog.showDialog(
            mContext,
            content = getString(R.string.text_vip_result_tips1),
            rightTextColor = R.color.tip_confirm,
            listener = object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) {
                    finishWithEvent()
                }

                override fun doLeftEvent(dialog: CommonTipsDialog) {
                    finishWithEvent()

                }
            }
        )
    }

    companion object {

        /**
         * Logged-in users get this screen with the price model in the "model" extra that init
         * reads; others go to the login screen instead.
         */
        fun start(context: Context, mPriceModel: ServerPriceConfigModel) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<DecibelReportPayActivity>("model" to mPriceModel)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}

package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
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
import zhao.fenbei.ceshi.app.AppConfig
import zhao.fenbei.ceshi.app.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.dialog.ConfirmDialog
import zhao.fenbei.ceshi.dialog.LoadingDialog
import zhao.fenbei.ceshi.dialog.TipDialog
import zhao.fenbei.ceshi.entity.ServerPriceConfigModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import zhao.fenbei.ceshi.loginAndVip.model.OrderStatusModel
import zhao.fenbei.ceshi.loginAndVip.model.UserRefreshEvent
import zhao.fenbei.ceshi.loginAndVip.wechatpay.OnRequestListener
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatAppPayResp
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatOrderStatusResp
import zhao.fenbei.ceshi.loginAndVip.wechatpay.WechatPayTools
import zhao.fenbei.ceshi.util.click.FastClickUtils
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import zhao.fenbei.ceshi.util.SpanUtils
import zhao.fenbei.ceshi.util.ToastUtils

@SuppressLint("")
class DecibelReportPayActivity : AdActivity() {

    private lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private var priceConfig: ServerPriceConfigModel? = null
    private var loadingDialog: LoadingDialog? = null
    private var orderCheckEnabled = true
    private var retryCount = 3
    private var orderCode = ""

    override fun getLayoutId(): Int {
        return 2131558435
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doUserRefreshEvent(userRefreshEvent: UserRefreshEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(2130772018, 2130772017)
    }

    override fun init() {
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onPayResult(this,result) }

        val attributes = window.attributes
        attributes.width = -1
        attributes.height = -1
        window.attributes = attributes
        priceConfig = intent.getSerializableExtra("model") as ServerPriceConfigModel
        if (priceConfig?.price.isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
        } else {

            val vipType = UserManager.getInstance().isVip()
            if (vipType) {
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
            priceCS.append(priceConfig?.price ?: "-")
            findViewById<TextView>(R.id.tvPayPrice).text = priceCS.build()

            val viewWechat = findViewById<LinearLayout>(R.id.viewWechat)
            val viewAlipay = findViewById<LinearLayout>(R.id.viewAlipay)
            val ivWechat = findViewById<ImageView>(R.id.ivWechat)
            val ivAlipay = findViewById<ImageView>(R.id.ivAlipay)
            updatePayMethodSelection(viewWechat, viewAlipay, ivWechat, ivAlipay)
            setupAgreementText()

            findViewById<ImageView>(R.id.ivClose).setOnClickListener { v ->
                onCloseClicked(this, v)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(2130772016, 2130772018)
    }

    private fun updatePayMethodSelection(
        viewWechat: LinearLayout,
        viewAlipay: LinearLayout,
        ivWechat: ImageView,
        ivAlipay: ImageView
    ) {
        when (FuncSwitchUtils.payMethod) {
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

    private fun setupAgreementText() {
        val agreeCS = SpanUtils()
        agreeCS.append("我已阅读并同意")
        agreeCS.appendClickable(object : ClickableSpan() {
            override fun onClick(widget: View) {
                findViewById<TextView>(R.id.buyNow).isSelected =
                    !findViewById<TextView>(R.id.buyNow).isSelected
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, 2131099790)
            }
        })

        agreeCS.append("")
        agreeCS.setForegroundColor(ContextCompat.getColor(mContext, 2131099683))
        agreeCS.appendClickable(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, 2131099683)
                ds.isUnderlineText = false
            }
        })

        val agreeText = findViewById<TextView>(R.id.buyNow)
        agreeText.text = agreeCS.build()
        agreeText.movementMethod = LinkMovementMethod.getInstance()
        agreeText.highlightColor = Color.TRANSPARENT
    }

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

    private fun submitOrder() {
        if (FastClickUtils.isFastClick()) {
            return
        }
        if (!findViewById<ImageView>(R.id.ivAlipay).isSelected &&
            !findViewById<ImageView>(R.id.ivWechat).isSelected
        ) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
            return
        }
        if (priceConfig == null || priceConfig!!.price.isNullOrEmpty()) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show()
            return
        }
        if (!findViewById<TextView>(R.id.buyNow).isSelected) {
            ConfirmDialog.showDialog(
                mContext,
                object : ConfirmDialog.PayConfirmListener {
                    override fun onConfirm() {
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
            if (findViewById<ImageView>(R.id.ivWechat).isSelected) {
                startPay(true)
            } else {
                startPay(false)
            }
        }
    }

    private fun startPay(wxPay: Boolean) {
        val d = Math.random()
        val rd = ((d * 9 + 1) * 1000).toInt()
        val payType = if (wxPay) "wxpay" else "alipay"
        orderCode = (System.currentTimeMillis().toString() + "_" + rd.toString() + "_" + getString(2131886154))
        var orderName = "" + getString(R.string.app_name)
        var orderRemark = "" + getString(R.string.app_name) + ""
        val user = UserManager.getInstance().user
        if (wxPay && FuncSwitchUtils.wxPayMethod == 2) {//微信支付 本地支付
            showLoading("")
            val createOrder = RxHttp.r("wxPayOnConfig/createServerOrderOnPackageName")
            createOrder.v("code", orderCode)
            createOrder.v("name", orderName)
            createOrder.v("remark", orderRemark)
            createOrder.v("username", user.username)
            createOrder.v("userid", user.id)
            createOrder.v("appServerConfigId", priceConfig?.id.toString())
            createOrder.c(WechatAppPayResp::class.java)
                .to(RxLife.c(this))
                .subscribe({ resp -> onCreateOrderResponse(this,resp) },
                    { e -> onCreateOrderError(this,e) })
        } else {
            val realOrderInfoUrl = "https://www.pay.example/m/wxPayOnConfig/serverOrderViewNewOnLoading?code=$orderCode&name=${orderName}&remark=${orderRemark}&appid=${AppConfig.appId}&username=${user.username}&userid=${user.id}&appServerConfigId=${priceConfig?.id}&type=${payType}"
            resultLauncher.launch(H5PayActivity.createIntent(mContext, realOrderInfoUrl, payType))
            orderCheckEnabled = true
            retryCount = 3

        }
    }

    private fun onCreateOrderResponse(activity: DecibelReportPayActivity,resp: WechatAppPayResp) {
        if (resp.code == 200 && resp.data != null) {
            activity.dismissLoading()
            WechatPayTools.doWXPay(
                activity.mContext, resp.data.appId, GsonUtil.c(resp.data),
                object : OnRequestListener {
                    override fun onCallback(code: Int, msg: String?) {
                        when (code) {
                            0 -> {
                                activity.dismissLoading()
                                activity.showLoading()
                                val repeatOrder = RxHttp.r("wxPayOnConfig/queryOrderStatusOnPackageName")
                                repeatOrder.v("orderCode", activity.orderCode)
                                repeatOrder.c(WechatOrderStatusResp::class.java)
                                    .to(RxLife.c(activity))
                                    .subscribe({ repeatResp ->
                                        if (repeatResp.code == 200 && repeatResp.data != null) {
                                            activity.dismissLoading()
                                            if (repeatResp.data.trade_state == "SUCCESS") {
                                                EventBus.getDefault().l(EventBusBean(99995))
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
                var showMsg = ""
                if (!TextUtils.isEmpty(resp.msg)) {
                    showMsg += resp.msg
                }
                ToastUtils.showToast(showMsg)
            }
        }
    }


    private fun onCreateOrderError(activity: DecibelReportPayActivity, e: Throwable?) {
        activity.dismissLoading()
        ToastUtils.showToast("")
    }

    private fun queryOrderStatus() {
        if (orderCode.isEmpty()) {
            resetPayState()
            return
        }

        if (!orderCheckEnabled) {
            resetPayState()
            return
        }

        if (retryCount <= 0) {
            resetPayState()
            showRetryDialog()
            return
        }
        val getOrderStatus = RxHttp.r("orderApi/getOrderStatus")
        getOrderStatus.v("orderNo", orderCode)
        getOrderStatus.v("appId", AppConfig.appId)
        getOrderStatus.v("userId", UserManager.getInstance().userId)
        getOrderStatus.c(OrderStatusModel::class.java)
            .to(RxLife.c(this))
            .subscribe(
                { model -> onOrderStatusResponse(this,model) }, { throwable -> onOrderStatusError((this),throwable) }
            )
    }

    private fun onOrderStatusResponse(activity: DecibelReportPayActivity,model: OrderStatusModel?) {
        if (model != null && model.code == 200) {
            if (model.data == 2) {
                activity.retryCount = 0
                H5PayActivity.setPaying(false)
                activity.finishWithEvent()
            } else if (H5PayActivity.isPaying()) {
                activity.retryOrderStatus()
            }
        }
    }

    private fun onOrderStatusError(activity: DecibelReportPayActivity,throwable: Throwable) {
        activity.retryOrderStatus()
    }

    private fun dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        resetPayState()
    }

    private fun finishWithEvent() {
        dismissLoading()
        EventBus.getDefault().l(EventBusBean(99995))
        finish()
    }

    // Checks the order status again after a short delay, counting down the remaining attempts
    private fun retryOrderStatus() {
        lifecycleScope.launch(Dispatchers.IO) {
            delay(2000)
            withContext(Dispatchers.Main) {
                retryCount--
                queryOrderStatus()
            }
        }
    }

    private fun onPayResult(activity: DecibelReportPayActivity,result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            activity.showLoading("正在查询支付结果")
            activity.queryOrderStatus()
        }
    }

    private fun onCloseClicked(activity: DecibelReportPayActivity, v: View) {
        activity.finish()
    }

    private fun showLoading(message: String = "", cancel: Boolean = false) {
        loadingDialog = LoadingDialog(
            mContext, message, cancel
        )
        loadingDialog?.show()
    }

    private fun showRetryDialog() {
        orderCheckEnabled = false
        TipDialog.show(
            mContext,
            "",
            getString(R.string.text_vip_result_tips1),
            "",
            cancelText = "",
            confirmColor = 2131099988,
            listener = object : TipDialog.Listener {
                override fun onConfirm(dialog: TipDialog) {
                    finishWithEvent()
                }

                override fun onCancel(dialog: TipDialog) {
                    finishWithEvent()

                }
            },
            iconRes = 2131231245
        )
    }

    companion object Companion {

        fun start(context: Context, mPriceModel: ServerPriceConfigModel) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<DecibelReportPayActivity>("model" to mPriceModel)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}

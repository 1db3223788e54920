/*
 * Shows a full-screen page for buying a permanent membership. It slides in from the bottom and
 * slides out again on finish. initViews stretches the window, preselects WeChat, builds the
 * agreement text and sets up the product list. refreshGoodsInfo then fills that list and the
 * discount line from the base class's mCurrentProduct. A pay tap runs startPayment, which checks
 * the existing membership, the chosen method, the price and the agreement tick before calling
 * requestPay. buyNow's selected state serves as the agreement checkbox: tapping its lead-in text
 * or confirming the dialog changes it.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_vip_pay_new_foreber.*

import org.jetbrains.anko.startActivity

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.adapter.VipPayAdapter
import zhao.fenbei.ceshi.view.BuyTipDialog
import zhao.fenbei.ceshi.loginAndVip.model.VipGoodsModel
import zhao.fenbei.ceshi.util.ClickThrottle
import zhao.fenbei.ceshi.util.PriceFormatter
import com.blankj.utilcode.util.SpanUtils

@SuppressLint("SetTextI18n")
class VipPayForeverActivity : BasePayActivity() {

    /**
     * refreshGoodsInfo reads this field, so initVipAdapter must have run before then or the
     * lateinit access throws.
     */
    private lateinit var mVipConfigAdapter: VipPayAdapter

    override fun getLayoutId(): Int =
        R.layout.activity_vip_pay_new_foreber

    override fun initViews() {
        // Forcing MATCH_PARENT on both sides makes the window fill the screen even when the theme
        // sizes it like a dialog.
        window.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = params
        }
        // The close icon runs checkVipAndPay, so a non-member sees the upgrade dialog instead of
        // leaving at once.
        ivClose.setOnClickListener { v -> checkVipAndPay() }

        // WeChat starts selected, so startPayment's "no method" branch runs only if both flags are
        // cleared later.
        ivWechat.isSelected = true

        initAgreementText()
        initVipAdapter()

        setupPaySelection(viewWechat, viewAlipay, ivWechat, ivAlipay)
    }

    private fun initVipAdapter() {
        mVipConfigAdapter = VipPayAdapter()
        rvVipConfig.layoutManager = LinearLayoutManager(this)
        rvVipConfig.adapter = mVipConfigAdapter
    }

    private fun initAgreementText() {
        val su = SpanUtils()
        su.append("我已阅读并同意")
        // Tapping the lead-in text flips buyNow's selected state, which startPayment reads as
        // agreement acceptance; updateDrawState keeps this span in the normal text colour.
        su.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                buyNow.isSelected = !buyNow.isSelected
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.text_main)
            }
        })
        su.append("《购买协议》")
        su.setForegroundColor(ContextCompat.getColor(mContext, R.color.blue_2F7DFA))
        // The agreement title opens PrivacyActivity with 2, drawn in blue without the default link
        // underline.
        su.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(mContext, 2)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.blue_2F7DFA)
                ds.isUnderlineText = false
            }
        })
        buyNow.text = su.create()
        // Without LinkMovementMethod the ClickableSpans get no taps; the transparent highlight
        // hides the tap flash.
        buyNow.movementMethod = LinkMovementMethod.getInstance()
        buyNow.highlightColor = Color.TRANSPARENT
    }

    override fun refreshGoodsInfo(type: Int) {
        // Only type 10002 refreshes this page; any other type returns with nothing changed.
        if (type != 10002) return
        val vipGoodBean: VipGoodsModel = mCurrentProduct!!
        val dataList = arrayListOf(vipGoodBean)
        if (dataList.isEmpty()) {
            // 取 productKey 为 "0" 的商品
            mProductList.forEach {
                if (TextUtils.equals(it.productKey, "0")) {
                    setAlreadySelected(it)
                    dataList.add(it)
                }
            }
        }
        mVipConfigAdapter.setList(dataList)

        // With subPrice 5.0 the line reads the product name plus "直降：" and
        // PriceFormatter.format(5.0); a null, zero or negative subPrice leaves the amount off.
        val subPrice: Double? = mCurrentProduct?.subPrice
        if (subPrice != null && subPrice > 0) {
            tvVipDesc.text = "${mCurrentProduct?.productName}直降：${PriceFormatter.format(subPrice)}"
        } else {
            tvVipDesc.text = "${mCurrentProduct?.productName}直降"
        }

    }

    /**
     * Finds the action by comparing the clicked view with the layout's views; any other view
     * reaches the empty else branch.
     */
    fun vipBtnClick(view: View) {
        when (view) {
            viewWechat -> {
                ivWechat.isSelected = true
                ivAlipay.isSelected = false
            }
            viewAlipay -> {
                ivWechat.isSelected = false
                ivAlipay.isSelected = true
            }
            openVip -> {
                startPayment(mCurrentProduct?.productPrice)
            }
            tvGoVip -> {
                // Finishing after the jump also plays this page's slide-out animation.
                VipCenterActivity.start(mContext)
                finish()
            }
            else -> {}
        }
    }

    /**
     * 发起支付
     */
    private fun startPayment(price: String?, mVipData: VipGoodsModel? = mCurrentProduct) {
        // The fast-click guard comes first, so quick repeated taps open no extra dialogs or
        // requests.
        if (ClickThrottle.isFastClick()) return
        // A member whose vipType is "0" is stopped here with the tip and is never charged again.
        if (UserManager.getInstance().isVip && UserManager.getInstance().vipType == "0") {
            showNormalTip("您已经是永久会员了")
            return
        }
        if (!ivAlipay.isSelected && !ivWechat.isSelected) {
            showNormalTip("请选择支付方式");
            return
        }
        if (price.isNullOrEmpty()) {
            showErrorTip("会员数据加载失败");
            return
        }
        // Once the agreement is ticked, payment starts at once. Otherwise confirming the dialog
        // ticks it and then pays, using whichever method is selected at that moment.
        if (buyNow.isSelected) {
            requestPay(ivWechat.isSelected, mVipData)
        } else {
            BuyTipDialog.showDialog(mContext, object : BuyTipDialog.TipListener {
                override fun doBuy() {
                    buyNow.isSelected = true
                    requestPay(ivWechat.isSelected, mVipData)
                }
            })
        }
    }

    override fun finish() {
        super.finish()
        // Matches onCreate's slide-in with a slide-out to the bottom.
        overridePendingTransition(R.anim.anim_no_anim, R.anim.anim_out_to_bottom)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.anim_in_from_bottom, R.anim.anim_no_anim)
    }

    override val pageType: Int
        get() = BasePayActivity.PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type

    override val topBarView: View
        get() = topBar

    /**
     * Non-members must accept VipUpgradeDialog before the base check runs; members go straight to
     * the base check.
     */
    override fun checkVipAndPay() {
        if (!UserManager.getInstance().isVip) {
            VipUpgradeDialog.show(mContext, object : VipUpgradeDialog.VipUpgradeListener {
                override fun onUpgrade() {
                    super@VipPayForeverActivity.checkVipAndPay()
                }
            })
        } else {
            super.checkVipAndPay()
        }
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            // Users who are not logged in get the login screen with false, and this code does not
            // open the page for them afterwards.
            if (UserManager.getInstance().isLogin) {
                context.startActivity<VipPayForeverActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}

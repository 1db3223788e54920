/*
 * Wires the product list, the pay-method choice and the agreement tick to the base pay flow. A
 * tapped row also moves the base class's current product, and the open button checks its
 * conditions in a fixed order before calling requestPay.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.adapter.VipPayAdapter
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.view.BuyTipDialog

/** The VIP centre: the products, WeChat or Alipay, the purchase agreement, pay. */
class VipCenterActivity : BasePayActivity() {
    private val adapter = VipPayAdapter()

    override fun getLayoutId(): Int = R.layout.activity_vip_center

    override val topBarView: View get() = findViewById(R.id.topBar)

    override fun initViews() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("会员中心")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        val wechat = findViewById<ImageView>(R.id.ivWechat)
        val alipay = findViewById<ImageView>(R.id.ivAlipay)
        // WeChat starts selected; the pay switch config applied below can move the choice to
        // Alipay.
        wechat.isSelected = true
        findViewById<View>(R.id.viewWechat).setOnClickListener { wechat.isSelected = true; alipay.isSelected = false }
        findViewById<View>(R.id.viewAlipay).setOnClickListener { wechat.isSelected = false; alipay.isSelected = true }
        setupPaySelection(findViewById(R.id.viewWechat), findViewById(R.id.viewAlipay), wechat, alipay)
        val agree = findViewById<TextView>(R.id.buyNow)
        // The buyNow view works as the agreement checkbox; its selected state means agreed.
        agree.setOnClickListener { agree.isSelected = !agree.isSelected }
        findViewById<View>(R.id.tvAgreement).setOnClickListener { PrivacyActivity.start(this, 2) }
        findViewById<RecyclerView>(R.id.rvVipConfig).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvVipConfig).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.updateCheckPosition(position)
            // Keeps mCurrentProduct in step with the row shown as checked, so requestPay buys what
            // is ticked.
            setAlreadySelected(adapter.getItem(position))
        }
        findViewById<View>(R.id.openVip).setOnClickListener {
            // The checks run in order: permanent members are stopped first, then a missing pay
            // method, then an agreed purchase pays at once; otherwise BuyTipDialog asks first.
            when {
                UserManager.getInstance().isVip && UserManager.getInstance().vipType == "0" -> showNormalTip("您已经是永久会员了")
                !wechat.isSelected && !alipay.isSelected -> showNormalTip("请选择支付方式")
                // The boolean is WeChat's state, so Alipay is used whenever WeChat is not
                // selected.
                agree.isSelected -> requestPay(wechat.isSelected, mCurrentProduct)
                else -> BuyTipDialog.showDialog(this, object : BuyTipDialog.TipListener {
                    override fun doBuy() {
                        // Accepting in the dialog ticks the agreement, so a later tap pays without
                        // asking again.
                        agree.isSelected = true
                        requestPay(wechat.isSelected, mCurrentProduct)
                    }
                })
            }
        }
    }

    override fun refreshGoodsInfo(type: Int) {
        adapter.setList(mProductList)
        // The type argument is not used; the list is redrawn and the current product is checked by
        // its index.
        adapter.updateCheckPosition(mProductList.indexOf(mCurrentProduct))
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity<VipCenterActivity>()
        }
    }
}

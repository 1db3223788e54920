/*
 * Loads the products in init, picks a default, and hands the list to the subclass through
 * refreshGoodsInfo. requestPay then builds an order code and pay URL and opens H5PayActivity
 * through payLauncher. Its return triggers queryOrderStatus with that same orderCode. A paid order
 * leads to reloadUser, which stores the server's user and closes the page.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.model.ApiModel
import zhao.fenbei.ceshi.loginAndVip.model.OrderStatusModel
import zhao.fenbei.ceshi.loginAndVip.model.VipConfigModel
import zhao.fenbei.ceshi.loginAndVip.model.VipGoodsModel
import zhao.fenbei.ceshi.util.FuncSwitchUtils

/**
 * The pay skeleton of the VIP pages: the products from the server, the pay methods the switch
 * config offers, and paying an order through the H5 pay page, then looking the order up. A paid
 * order reloads the user, who is then VIP.
 */
abstract class BasePayActivity : BaseActivity() {
    /**
     * PAGE_TYPE_DIALOG_VIP makes init preselect the permanent product, the one whose cardDayNum is
     * "0".
     */
    enum class PageTypeEnum(val type: Int) {
        PAGE_TYPE_VIP(1),
        PAGE_TYPE_DIALOG_VIP(2)
    }

    /**
     * Stays null until the product list loads; requestPay reports the load failure when it gets
     * null.
     */
    var mCurrentProduct: VipGoodsModel? = null
    /**
     * Read by subclasses in refreshGoodsInfo, and replaced as a whole on each successful load.
     */
    val mProductList = ArrayList<VipGoodsModel>()
    /**
     * Written by requestPay and read by queryOrderStatus, so the looked-up order is the last one
     * started.
     */
    private var orderCode = ""

    open val pageType: Int get() = PageTypeEnum.PAGE_TYPE_VIP.type

    abstract val topBarView: View

    abstract fun initViews()

    /** Shows the products; 10002 is the answer of the product list. */
    abstract fun refreshGoodsInfo(type: Int)

    /**
     * Registered as a field initializer so the launcher exists before the activity starts. The
     * callback ignores the result code and always looks the order up.
     */
    private val payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        queryOrderStatus()
    }

    override fun init() {
        // initViews runs before the request, so the views already exist when the answer arrives.
        initViews()
        RxHttp.postForm("api/queryVipPriceByKey")
            .add("key", AppConfig.appId)
            .add("userId", UserManager.getInstance().userId)
            .asClass(VipConfigModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ model ->
                if (model.code == 200 && !model.obj.isNullOrEmpty()) {
                    mProductList.clear()
                    mProductList.addAll(model.obj)
                    val forever = pageType == PageTypeEnum.PAGE_TYPE_DIALOG_VIP.type
                    // The list is non-empty here, so the fallback to index 0 exists. The dialog
                    // page takes the first product with cardDayNum "0"; other pages take the first
                    // with isSelect 1; if none matches, the first product is used.
                    setAlreadySelected(mProductList.firstOrNull { if (forever) it.cardDayNum == "0" else it.isSelect == 1 } ?: mProductList[0])
                    refreshGoodsInfo(10002)
                } else {
                    showErrorTip("会员数据加载失败")
                }
            }, { showErrorTip("会员数据加载失败") })
    }

    fun setAlreadySelected(goods: VipGoodsModel) {
        // The identity check marks only that exact object, even if another product compares equal.
        mProductList.forEach { it.isSelect = if (it === goods) 1 else 0 }
        mCurrentProduct = goods
    }

    /** Offers the pay methods of the switch config: 2 WeChat only, 3 Alipay only, else both. */
    fun setupPaySelection(viewWechat: View, viewAlipay: View, ivWechat: ImageView, ivAlipay: ImageView) {
        // Any value other than 2 or 3 leaves both methods visible with their current selection.
        when (FuncSwitchUtils.getPayMethod()) {
            2 -> viewAlipay.visibility = View.GONE
            3 -> {
                viewWechat.visibility = View.GONE
                ivWechat.isSelected = false
                ivAlipay.isSelected = true
            }
        }
    }

    /** Closing: members leave; others pay for the product shown. */
    open fun checkVipAndPay() {
        // A non-member's close pays the current product through WeChat, since true selects wxpay.
        if (UserManager.getInstance().isVip) finish() else requestPay(true, mCurrentProduct)
    }

    fun requestPay(isWx: Boolean, goods: VipGoodsModel?) {
        // With nobody signed in, this opens sign-in with isBuy true and starts no payment.
        val user = UserManager.getInstance().user ?: return LoginIndexActivity.start(this, true)
        if (goods == null) return showErrorTip("会员数据加载失败")
        val payType = if (isWx) "wxpay" else "alipay"
        // The millisecond time plus the user id keeps codes apart; for example, time 1234 and id
        // "u1" give "1234_u1".
        orderCode = System.currentTimeMillis().toString() + "_" + user.id
        val url = getString(R.string.server_url) + "m/pay.html?code=$orderCode&product=${goods.productKey}" +
            "&price=${goods.productPrice}&appid=${AppConfig.appId}&userid=${user.id}&type=$payType"
        // The pay page's return comes back to payLauncher, which runs queryOrderStatus.
        payLauncher.launch(H5PayActivity.createIntent(this, url, payType))
    }

    private fun queryOrderStatus() {
        // Each failure path below hides this loading; on a paid order it stays until reloadUser's
        // answer hides it.
        showLoading("正在查询支付结果")
        RxHttp.postForm("orderApi/getOrderStatus")
            .add("orderNo", orderCode)
            .add("appId", AppConfig.appId)
            .add("userId", UserManager.getInstance().userId)
            .asClass(OrderStatusModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ model ->
                H5PayActivity.setPaying(false)
                // Only code 200 together with data 2 counts as paid; any other answer shows
                // "支付未完成" and keeps the page open.
                if (model.code == 200 && model.data == 2) reloadUser() else {
                    hideLoading()
                    showNormalTip("支付未完成")
                }
            }, {
                hideLoading()
                showErrorTip("网络异常，请重试！")
            })
    }

    private fun reloadUser() {
        RxHttp.postForm("api/userIsVip")
            .add("appid", AppConfig.appId)
            .add("userId", UserManager.getInstance().userId)
            .asClass(ApiModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe({ model ->
                hideLoading()
                if (model.code == 200) {
                    // The server's user replaces the stored one whole, so the locally kept
                    // password is copied onto it first; updateUser then saves it and posts a
                    // UserEvent.
                    UserManager.getInstance().updateUser(model.obj.apply { password = UserManager.getInstance().user?.password })
                    showNormalTip("开通成功")
                    finish()
                }
            }, {
                hideLoading()
                showErrorTip(getString(R.string.text_vip_result_tips1))
            })
    }

    fun showNormalTip(msg: String) = showTip(topBarView, msg)

    /**
     * Both tip kinds show the same short toast through showTip.
     */
    fun showErrorTip(msg: String) = showTip(topBarView, msg)
}

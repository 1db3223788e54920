/*
 * Shows the profile page: a header with the user's name, measurement count and VIP state, and a
 * list of menu entries keyed by drawable id. init wires everything up. refreshUserInfo redraws the
 * header and runs again on the main thread whenever a UserEvent arrives. onMenuItemClick routes
 * each tap by the tapped item's drawable id. A main-looper handler ticks every few seconds, and
 * once the exchange entry has set the shared sRefreshed flag, it asks TaskManager for updates and
 * passes each reported position to the adapter.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.litepal.LitePal

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.activity.AboutUsActivity
import zhao.fenbei.ceshi.activity.DecibelReportListActivity
import zhao.fenbei.ceshi.activity.GBFileListActivity
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.activity.SELSetActivity
import zhao.fenbei.ceshi.ad.AdPrefs
import zhao.fenbei.ceshi.adapter.LoginMineAdapter
import zhao.fenbei.ceshi.manager.TaskManager
import zhao.fenbei.ceshi.base.BaseActivity
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.loginAndVip.model.UserEvent

@Suppress("PrivatePropertyName")
class MineActivity : BaseActivity() {
    /**
     * Assigned in init; the handler checks isInitialized before using it.
     */
    private lateinit var mAdapter: LoginMineAdapter

    /**
     * Maps view ids to views already found, so repeated itemView calls skip findViewById.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    @SuppressLint("HandlerLeak")
    private val refreshHandler = object : Handler(Looper.getMainLooper()) {

        fun sendDelayedRefresh(): Boolean =
            sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_TIME_INTERVAL)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Does nothing until the exchange entry has set sRefreshed; after that, each position
            // TaskManager reports is handed to the adapter's updateItem.
            if (sRefreshed && this@MineActivity::mAdapter.isInitialized) {
                TaskManager.getInstance().postAdapterUpdate { position ->
                    mAdapter.updateItem(position)
                }
            }
            // Reposts whether or not the work above ran, so ticks keep coming while sRefreshed is
            // false, until onDestroy.
            sendDelayedRefresh()
        }
    }

    /** 按 id 查找视图并缓存 */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> itemView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // A null lookup is returned but not cached, so the next call searches again.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     * Logged-in users open UserActivity; others go to the login screen with false as the second
     * argument, while the VIP paths pass true.
     */
    private fun openUserOrLogin() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<UserActivity>()
        } else {
            LoginIndexActivity.start(mContext, false)
        }
    }

    private fun openVipOrLogin() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<VipCenterActivity>()
        } else {
            LoginIndexActivity.start(mContext, true)
        }
    }

    private fun onProfileClick(view: View) {
        openUserOrLogin()
    }

    private fun onVipIconClick(view: View) {
        openVipOrLogin()
    }

    private fun onVipButtonClick(view: View) {
        openVipCenter()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMenuItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // getItem yields the drawable id stored at position, and that id alone picks the action,
        // so two entries with the same drawable would behave alike.
        when (mAdapter.getItem(position)) {
            R.drawable.ic_mine_setting_audio_service -> DecibelReportListActivity.start(mContext)
            R.drawable.ic_mine_setting_sel -> SELSetActivity.start(mContext)
            R.drawable.ic_mine_setting_gb -> GBFileListActivity.start(mContext)
            R.drawable.ic_mine_add_user -> openUserOrLogin()
            R.drawable.ic_mine_info -> startActivity<AboutUsActivity>()
            R.drawable.ic_mine_goods_exchange -> {
                if (UserManager.getInstance().isLogin()) {
                    // Starting the updater and setting the companion flag lets every later handler
                    // tick request updates; nothing here sets the flag back to false.
                    TaskManager.getInstance().start()
                    sRefreshed = true
                } else {
                    LoginIndexActivity.start(mContext, false)
                }
            }
            R.drawable.ic_mine_protocol -> PrivacyActivity.start(mActivity, 0)
            R.drawable.ic_mine_privacy -> PrivacyActivity.start(mActivity, 1)
            // Both drawables mean the same toggle: the stored preference, not the tapped icon,
            // decides the direction, and setData puts the opposite icon at that position so the row
            // shows the new state.
            R.drawable.ic_mine_recommend_enable, R.drawable.ic_mine_recommend_disable -> {
                if (AdPrefs.isPersonalRecommendEnabled()) {
                    mAdapter.setData(position, R.drawable.ic_mine_recommend_disable)
                    AdPrefs.setPersonalRecommendEnabled(false)
                    Toast.makeText(this, "个性化推荐已关闭", Toast.LENGTH_SHORT).show()
                } else {
                    mAdapter.setData(position, R.drawable.ic_mine_recommend_enable)
                    AdPrefs.setPersonalRecommendEnabled(true)
                    Toast.makeText(this, "个性化推荐已开启", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openVipCenter() {
        if (UserManager.getInstance().isLogin()) {
            startActivity<VipCenterActivity>()
        } else {
            LoginIndexActivity.start(mContext, true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            val user = UserManager.getInstance().user

            user.run {
                // loginType "1" shows username; any other value, null included, shows nickName.
                if ("1" == loginType) {
                    itemView<TextView>(R.id.tv_personal).text = username
                } else {
                    itemView<TextView>(R.id.tv_personal).text = nickName
                }

                // Counts every stored DecibelHistoryModel row, so 12 rows gives "已经测量12次分贝".
                val count = LitePal.count(DecibelHistoryModel::class.java)
                itemView<TextView>(R.id.tvVipDesc).text = "已经测量${count}次分贝"


                itemView<ImageView>(R.id.iv_head).setImageResource(R.drawable.common_icon_qq)

                // Three VIP cases: a null or empty vipType shows the open-VIP prompt, "0" means
                // permanent, and any other value reads the remaining days from vipDay.
                if (vipType.isNullOrEmpty()) {
                    itemView<TextView>(R.id.tv_vip_info).text = "开通VIP会员,尊享会员权益"
                    itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setImageResource(R.drawable.mine_btn_vip_open)
                    itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.VISIBLE)
                } else if ("0" == vipType) {
                    itemView<TextView>(R.id.tv_vip_info).text = "有效期至：永久"
                    itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setImageResource(R.drawable.mine_icon_vip_continued)
                    itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.VISIBLE)
                } else {
                    // An empty vipDay leaves the expiry text blank but keeps the renew button
                    // visible.
                    if (TextUtils.isEmpty(vipDay)) {
                        itemView<TextView>(R.id.tv_vip_info).text = ""
                        itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.VISIBLE)
                    } else {
                        val time = System.currentTimeMillis()
                        val sdf = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
                        // The expiry is now plus vipDay whole days in milliseconds, and the 24L
                        // literal makes the product Long. For example, vipDay "30" adds
                        // 2,592,000,000 ms, which is more than Int.MAX_VALUE.
                        val newTime = vipDay.toInt() * 24L * 60 * 60 * 1000 + time

                        val date = sdf.format(Date(newTime))
                        val dates = sdf.format(Date())

                        itemView<TextView>(R.id.tv_vip_info).text =
                            "有效期至：" + sdf.format(Date(newTime))
                        // The button shows only when the expiry formats to today's date, as with
                        // vipDay "0"; with "30" the date is a month later and the button is
                        // hidden.
                        if (date == dates) {
                            itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.VISIBLE)
                        } else {
                            itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.GONE)
                        }
                    }

                    // Every vipType other than empty or "0" ends with the renewal image, whatever
                    // visibility was chosen above.
                    itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setImageResource(R.drawable.mine_vip_btn_continued)
                }
            }
        } else {
            // Logged-out defaults; the open-VIP button shows again.
            itemView<TextView>(R.id.tvVipDesc).text = "未登录"
            itemView<TextView>(R.id.tv_personal).text = "点击登录"
            itemView<ImageView>(R.id.iv_head).setImageResource(R.drawable.mine_icon_logo)
            itemView<TextView>(R.id.tv_vip_info).text = "开通VIP会员,尊享会员权益"
            itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setImageResource(R.drawable.mine_btn_vip_open)
            itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setVisibility(View.VISIBLE)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserInfo()
    }

    override fun init() {
        itemView<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("我的")
            val backButton = addLeftBackImageButton()
            // The back button closes this activity through DebouncedClickListener, which ignores
            // taps within 400 ms of the last accepted one.
            backButton.setOnClickListener(
                DebouncedClickListener(
                    backButton,
                    DEFAULT_CLICK_INTERVAL,
                    this@MineActivity
                )
            )
        }
        // Fills the header once at start; later changes arrive through doEventMessage.
        refreshUserInfo()
        itemView<ConstraintLayout>(R.id.clt_top).setOnClickListener {
            onProfileClick(it)
        }
        itemView<ImageView>(R.id.iv_vip).setOnClickListener {
            onVipIconClick(it)
        }
        itemView<QMUIAlphaImageButton>(R.id.ib_vip_btn).setOnClickListener {
            onVipButtonClick(it)
        }
        // Eight fixed entries in display order. The recommendation toggle is added as a ninth only
        // when opNoticeState is true, with the icon that matches the current preference.
        val menuItems = arrayListOf(
            R.drawable.ic_mine_setting_audio_service,
            R.drawable.ic_mine_setting_sel,
            R.drawable.ic_mine_setting_gb,
            R.drawable.ic_mine_add_user,
            R.drawable.ic_mine_goods_exchange,
            R.drawable.ic_mine_protocol,
            R.drawable.ic_mine_privacy,
            R.drawable.ic_mine_info
        )
        if (AdPrefs.opNoticeState()) {
            if (AdPrefs.isPersonalRecommendEnabled()) {
                menuItems.add(R.drawable.ic_mine_recommend_enable)
            } else {
                menuItems.add(R.drawable.ic_mine_recommend_disable)
            }
        }
        mAdapter = LoginMineAdapter(menuItems)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            onMenuItemClick(adapter, view, position)
        }

        itemView<RecyclerView>(R.id.recycler_mine).run {
            layoutManager = LinearLayoutManager(mContext)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        itemView<RecyclerView>(R.id.recycler_mine).adapter = mAdapter

        // Starts the handler loop; the first tick comes 3000 ms later, after the adapter is set.
        refreshHandler.sendDelayedRefresh()
    }

    override fun getLayoutId(): Int = R.layout.activity_mine

    /** The handler loop ends with the page. */
    override fun onDestroy() {
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        private const val MSG_REFRESH = 258
        /**
         * Delay between handler ticks, in milliseconds.
         */
        private const val REFRESH_TIME_INTERVAL = 3000L
        /**
         * Minimum gap between accepted back-button taps, in milliseconds.
         */
        private const val DEFAULT_CLICK_INTERVAL = 400L
        /**
         * Held in the companion, so it outlives this activity instance, and a later MineActivity
         * in the same process starts with updates already enabled.
         */
        private var sRefreshed = false

        /**
         * 是否已请求过状态更新
         */
        val isRefreshed: Boolean
            get() {
                return sRefreshed
            }
    }
}

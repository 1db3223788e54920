/*
 * Renders the "mine" page: a header that reflects login and VIP state, and a menu list whose rows
 * are identified by their icon resource ids. initView wires the clicks, builds the menu and starts
 * a main-thread handler. Every three seconds, once a customer-service task has been started, that
 * handler asks TaskManager for row updates and pushes them to the adapter. User state flows from
 * UserManager into refreshUserInfo, which runs at start and again on each UserEvent from EventBus,
 * and for logged-in users also fetches VIP pricing into VipConfigHolder. The needsRefresh flag
 * links menu clicks to the polling handler, and onDestroyView must clear the queued messages.
 */
package zhao.fenbei.ceshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_mime.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdPrefs
import zhao.fenbei.ceshi.activity.AboutUsActivity
import zhao.fenbei.ceshi.activity.PrivacyActivity
import zhao.fenbei.ceshi.adapter.LoginMineAdapter
import zhao.fenbei.ceshi.manager.TaskManager
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.loginAndVip.model.UserEvent
import zhao.fenbei.ceshi.loginAndVip.model.VipConfigModel
import zhao.fenbei.ceshi.util.VipConfigHolder

class MineFragment : BaseFragment() {

    companion object {
        /**
         * Message code for each tick; onDestroyView removes all messages regardless, so this only
         * tags what scheduleTick posts.
         */
        private const val REFRESH_MSG = 0x102
        private const val REFRESH_INTERVAL_MS = 3000L
    }

    private lateinit var mAdapter: LoginMineAdapter
    /**
     * Set by both customer-service paths; while true, each tick pulls adapter updates from
     * TaskManager.
     */
    private var needsRefresh = false

    override fun getLayoutId(): Int = R.layout.fragment_mime

    override fun initView() {
        registerEventBus()
        refreshUserInfo()
        // Header taps go to the user page or to login; both VIP views open the VIP center or login
        // with the VIP flag set to true.
        clt_top.setOnClickListener { openUserActivity() }
        iv_vip.setOnClickListener { openVipOrLogin() }
        ib_vip_btn.setOnClickListener { openVipCenterOrLogin() }

        // Menu entries: user center, customer service, privacy policy, user agreement, about us
        val items = arrayListOf(
            R.mipmap.ic_menu_user,
            R.mipmap.ic_menu_service,
            R.mipmap.ic_menu_privacy,
            R.mipmap.ic_menu_agreement,
            R.mipmap.ic_menu_about
        )

        // opNoticeState decides whether the recommendation row exists at all; when false the list
        // holds only the five fixed entries.
        val showRecommend = AdPrefs.opNoticeState()
        if (showRecommend) {
            // Personalized recommendation switch, shown in its current state
            if (AdPrefs.isPersonalRecommendEnabled()) {
                // The icon itself encodes the switch state, because onItemClick matches rows by
                // resource id.
                items.add(R.mipmap.ic_menu_recommend_on)
            } else {
                items.add(R.mipmap.ic_menu_recommend_off)
            }
        }

        mAdapter = LoginMineAdapter(items).apply {
            setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
                onItemClick(position)
            }
        }
        // Change animations are turned off right after, so rows redrawn by updateItem or setData
        // are not animated.
        recycler_mine.layoutManager = LinearLayoutManager(context)
        (recycler_mine.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_mine.adapter = mAdapter

        // First tick; mAdapter is already assigned at this point, and each tick then schedules the
        // next.
        refreshHandler.scheduleTick()
    }

    private fun onItemClick(position: Int) {
        // Dispatch uses the row's icon id, not its position, so adding or reordering rows needs no
        // index changes here.
        when (mAdapter.getItem(position)) {
            R.mipmap.ic_menu_user -> openUserActivity()
            R.mipmap.ic_menu_service -> {
                if (UserManager.getInstance().isLogin()) {
                    // Without the media permissions a notice dialog is shown first; confirming it
                    // starts the task just as the granted path does, so the task starts in both
                    // cases.
                    if (!hasMediaPermissions()) {
                        QMUIDialog.MessageDialogBuilder(mContext).apply {
                            setTitle("\u6ce8\u610f")
                            setMessage("\u8054\u7cfb\u5ba2\u670d\u65f6\u5982\u60a8\u9700\u8981\u53d1\u9001\u8bed\u97f3\u3001\u56fe\u7247\u548c\u6587\u4ef6\uff0c\u6211\u4eec\u5c06\u4f1a\u83b7\u53d6\u624b\u673a\u7684\u5f55\u97f3\u3001\u76f8\u673a\u548c\u5b58\u50a8\u6743\u9650\u3002")
                            addAction("\u77e5\u9053\u4e86") { dialog, _ -> onNoticeConfirmed(dialog) }
                        }.show()
                    } else {
                        TaskManager.getInstance().start()
                        needsRefresh = true
                    }
                } else {
                    // Logged-out users go to login instead; false matches openUserActivity, while
                    // the VIP entries pass true.
                    LoginIndexActivity.start(mContext, false)
                }
            }
            R.mipmap.ic_menu_privacy -> PrivacyActivity.start(activity, 0)
            R.mipmap.ic_menu_agreement -> PrivacyActivity.start(activity, 1)
            R.mipmap.ic_menu_about -> requireActivity().startActivity<AboutUsActivity>()
            R.mipmap.ic_menu_recommend_on, R.mipmap.ic_menu_recommend_off -> {
                // The branch follows the stored preference, not the tapped icon; setData swaps the
                // row to the opposite icon at the same position so the list matches the saved
                // value.
                if (AdPrefs.isPersonalRecommendEnabled()) {
                    mAdapter.setData(position, R.mipmap.ic_menu_recommend_off)
                    AdPrefs.setPersonalRecommendEnabled(false)
                    Toast.makeText(requireActivity(), "\u4e2a\u6027\u5316\u63a8\u8350\u5df2\u5173\u95ed", Toast.LENGTH_SHORT).show()
                } else {
                    mAdapter.setData(position, R.mipmap.ic_menu_recommend_on)
                    AdPrefs.setPersonalRecommendEnabled(true)
                    Toast.makeText(requireActivity(), "\u4e2a\u6027\u5316\u63a8\u8350\u5df2\u5f00\u542f", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun onNoticeConfirmed(dialog: QMUIDialog) {
        dialog.dismiss()
        TaskManager.getInstance().start()
        needsRefresh = true
    }

    private fun hasMediaPermissions(): Boolean {
        // True only when both audio and camera are granted and at least one of the two storage
        // permissions is granted.
        return XXPermissions.isGranted(
            mContext,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA
        ) &&
                (XXPermissions.isGranted(mContext, android.Manifest.permission.MANAGE_EXTERNAL_STORAGE) ||
                        XXPermissions.isGranted(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    private fun openUserActivity() {
        if (UserManager.getInstance().isLogin()) {
            requireActivity().startActivity<UserActivity>()
        } else {
            LoginIndexActivity.start(context, false)
        }
    }

    private fun openVipOrLogin() {
        if (UserManager.getInstance().isLogin()) {
            requireActivity().startActivity<VipCenterActivity>()
        } else {
            LoginIndexActivity.start(context, true)
        }
    }

    private fun openVipCenterOrLogin() {
        if (UserManager.getInstance().isLogin()) {
            requireActivity().startActivity<VipCenterActivity>()
        } else {
            LoginIndexActivity.start(context, true)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            val userInfo = UserManager.getInstance().getUser()
            // A loginType of "1" shows username; any other value, including null, shows nickName.
            if ("1" == userInfo.loginType) {
                tv_personal.text = userInfo.username
            } else {
                tv_personal.text = userInfo.nickName
            }
            ll_top.visibility = View.GONE
            tv_personal.visibility = View.VISIBLE
            iv_head.setImageResource(R.mipmap.ic_head_user)
            // Three VIP states: a null or empty vipType shows the open-VIP button, "0" shows the
            // permanent badge, and any other value is treated as dated and gets the renew button.
            if (userInfo.vipType.isNullOrEmpty()) {
                tv_vip_info.text = "\u5f00\u901aVIP\u4f1a\u5458,\u5c0a\u4eab\u4f1a\u5458\u6743\u76ca"
                ib_vip_btn.setImageResource(R.mipmap.mine_btn_open_vip)
                ib_vip_btn.visibility = View.VISIBLE
            } else if ("0" == userInfo.vipType) {
                tv_vip_info.text = "\u6709\u6548\u671f\u81f3\uff1a\u6c38\u4e45"
                ib_vip_btn.setImageResource(R.mipmap.ic_vip_forever)
                ib_vip_btn.visibility = View.VISIBLE
            } else {
                if (TextUtils.isEmpty(userInfo.vipDay)) {
                    tv_vip_info.text = ""
                    ib_vip_btn.visibility = View.VISIBLE
                } else {
                    val currentTime = System.currentTimeMillis()
                    // vipDay is a count of days converted to milliseconds in Long arithmetic;
                    // toInt throws NumberFormatException for non-numeric text. For "30":
                    // 30*24*60*60*1000 = 2,592,000,000 ms added to now.
                    val day = userInfo.vipDay.toInt() * 24.toLong() * 60.toLong() * 60.toLong() * 1000
                    val date = SimpleDateFormat("yyyy-M-d", Locale.getDefault())
                    val time = currentTime + day
                    val endDate = date.format(Date(time))
                    val currentDate = date.format(Date())
                    tv_vip_info.text = "\u6709\u6548\u671f\u81f3\uff1a${date.format(Date(time))}"
                    // Dates are compared as yyyy-M-d strings, so the renew button shows only when
                    // the end day is today, as with vipDay "0"; "30" gives a later date and hides
                    // the button.
                    if (endDate == currentDate) {
                        ib_vip_btn.visibility = View.VISIBLE
                    } else {
                        ib_vip_btn.visibility = View.GONE
                    }
                }
                ib_vip_btn.setImageResource(R.mipmap.mine_btn_renew)
            }
            // Pricing is fetched again on every render for logged-in users, including each
            // UserEvent.
            fetchVipConfig()
        } else {
            ll_top.visibility = View.VISIBLE
            tv_personal.visibility = View.GONE
            iv_head.setImageResource(R.mipmap.ic_logo_logged_out)
            tv_vip_info.text = "\u5f00\u901aVIP\u4f1a\u5458,\u5c0a\u4eab\u4f1a\u5458\u6743\u76ca"
            ib_vip_btn.setImageResource(R.mipmap.mine_btn_open_vip)
            ib_vip_btn.visibility = View.VISIBLE
        }
    }

    private fun fetchVipConfig() {
        if (UserManager.getInstance().isLogin()) {
            // RxLife binds the request to this fragment and delivers the result on the main
            // thread; errors go to the empty consumer and are dropped.
            RxHttp.postForm("api/queryVipPriceByKey")
                .add("key", AppConfig.appId)
                .add("userId", UserManager.getInstance().getUserId())
                .add("isNewOld", 1)
                .add("bullet", "welcome_page")
                .asClass(VipConfigModel::class.java)
                .`as`(RxLife.asOnMain(this@MineFragment))
                .subscribe(io.reactivex.functions.Consumer { model: VipConfigModel ->
                    onVipConfigResult(model)
                }, io.reactivex.functions.Consumer { })
        }
    }

    private fun onVipConfigResult(model: VipConfigModel) {
        // Only code 200 replaces the stored config; any other reply leaves VipConfigHolder as it
        // was.
        if (model.code == 200) {
            VipConfigHolder.setVipConfig(model)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        refreshUserInfo()
    }

    /** The polling stops with the page. */
    override fun onDestroyView() {
        // Passing null removes every pending message, which ends the self-rescheduling loop;
        // initView starts it again when the view is recreated.
        refreshHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Each tick queues the next, so polling runs every REFRESH_INTERVAL_MS from initView onward
     * until the page's view is destroyed,
     * whether or not a refresh is needed.
     */
    private val refreshHandler = object : android.os.Handler(android.os.Looper.getMainLooper()) {
        // Runs on the main looper, the same thread as the click handlers that set needsRefresh.
        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            if (needsRefresh) {
                // Guards the lateinit adapter, whose access would otherwise throw
                // UninitializedPropertyAccessException.
                if (::mAdapter.isInitialized) {
                    // TaskManager supplies row indexes through the callback, and each one is
                    // redrawn via updateItem.
                    TaskManager.getInstance().postAdapterUpdate { index: Int ->
                        mAdapter.updateItem(index)
                    }
                }
            }
            // Rescheduled whether or not any work was done, which keeps the three-second cadence.
            scheduleTick()
        }

        // Callable from initView because the private property keeps its anonymous object type;
        // returns whether the message was queued.
        fun scheduleTick(): Boolean {
            return sendEmptyMessageDelayed(REFRESH_MSG, REFRESH_INTERVAL_MS)
        }
    }
}

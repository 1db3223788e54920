/*
 * Hosts the main screen: a ViewPager that cannot be swiped, holding decibel, record and mine
 * fragments, switched by four radio-button tabs. The first tab opens no page; instead it pauses
 * both meter fragments and requests camera, audio and storage permissions, with a callback that
 * starts CameraActivity. On start it refreshes the user and fetches function switches. When
 * AppUpdateChecker reports a status other than 200, it requests a VIP card config and shows its image
 * in a dialog to non-VIP users. Once a page change settles, every meter fragment that is not on
 * screen is paused.
 */
package zhao.fenbei.ceshi.activity

import android.graphics.drawable.Drawable
import android.location.Address
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_main_old.*
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.fragment.DecibelNewFragment
import zhao.fenbei.ceshi.fragment.RecordFragment
import zhao.fenbei.ceshi.loginAndVip.model.VipCardConfigModel
import zhao.fenbei.ceshi.loginAndVip.ui.MineFragment
import zhao.fenbei.ceshi.loginAndVip.ui.VipCardDialog
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity
import zhao.fenbei.ceshi.util.AppUpdateChecker
import zhao.fenbei.ceshi.util.LocationUtils
import zhao.fenbei.ceshi.util.FuncSwitchUtils

class MainOldActivity : AdActivity(), View.OnClickListener {

    /**
     * Both lateinit fields are assigned in setupViewPager, which init runs before any tab listener
     * is attached, so onClick and the page listener always see them set.
     */
    private lateinit var recordFragment: RecordFragment
    private lateinit var decibelFragment: DecibelNewFragment

    // Tab选中状态记录，用于打开相机后恢复选中项
    private var selectedTabId = R.id.rb_tab2

    override fun getLayoutId(): Int = R.layout.activity_main_old

    override fun isTitleBarEnabled(): Boolean = false

    override fun init() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)

        setupViewPager()

        rb_tab1.setOnClickListener(this)
        rb_tab2.setOnClickListener(this)
        rb_tab3.setOnClickListener(this)
        rb_tab4.setOnClickListener(this)

        UserManager.getInstance().loadUser()
        FuncSwitchUtils.fetchSwitchConfig()
        // loadVipCardConfig runs only for statuses other than 200.
        AppUpdateChecker.checkAppVersion {
            if (it != 200) {
                loadVipCardConfig()
            }
        }
    }

    private fun setupViewPager() {
        val fragments = ArrayList<BaseFragment>()
        recordFragment = RecordFragment()
        decibelFragment = DecibelNewFragment()
        fragments.add(decibelFragment)
        fragments.add(recordFragment)
        fragments.add(MineFragment())

        pager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (3) keeps every page retained, so the fragment fields
        // always point at attached fragments when they are paused.
        pager.offscreenPageLimit = fragments.size
        pager.setSwipeable(false)
        pager.currentItem = 0
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Pausing waits until the page has settled. For example, landing on page 2 pauses
                // both the decibel and record fragments.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    val selectedPage = pager.currentItem
                    if (selectedPage != 0) decibelFragment.onPauseRecording()
                    if (selectedPage != 1) recordFragment.onPauseRecording()
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    private fun loadVipCardConfig() {
        // VIP users never send the request.
        if (UserManager.getInstance().isVip()) return
        // The query sends AppConfig.appId under "key" and parses the reply into VipCardConfigModel
        // before handing it to showVipCardImage.
        RxHttp.postForm("api/vip/queryVipCardConfig").add("key", AppConfig.appId).asClass(VipCardConfigModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe { showVipCardImage(it) }
    }

    private fun showVipCardImage(cardConfig: VipCardConfigModel) {
        // The dialog opens only for a 200 code with a non-empty image URL. Glide loads the image
        // first, so the dialog gets a ready Drawable.
        if (cardConfig.code != 200) return
        if (cardConfig.obj.imageUrl.isNullOrEmpty()) return
        Glide.with(mContext).load(cardConfig.obj.imageUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    VipCardDialog.show(mContext, resource, VipUpgradeCallback(this@MainOldActivity))
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Keeps the activity so the dialog's VIP-center action can start VipCenterActivity from its
     * context.
     */
    private class VipUpgradeCallback(private val activity: MainOldActivity) : VipCardDialog.VipDialogListener {
        override fun onClose() { VipCenterActivity.start(activity.mContext) }
    }

    override fun onClick(v: View?) {
        when (v) {
            // Tab 1 changes neither selectedTabId nor the page; the permission callback re-checks
            // the recorded tab, so the radio group does not stay on tab 1.
            rb_tab1 -> requestCameraPermission(1)
            rb_tab2 -> {
                // Tabs map to pages as tab2→0, tab3→1, tab4→2, and selectedTabId remembers the
                // last tab that shows a page.
                selectedTabId = v!!.id
                main_rg.check(R.id.rb_tab2)
                pager.currentItem = 0
            }
            rb_tab3 -> {
                selectedTabId = v!!.id
                main_rg.check(R.id.rb_tab3)
                pager.currentItem = 1
            }
            rb_tab4 -> {
                selectedTabId = v!!.id
                main_rg.check(R.id.rb_tab4)
                pager.currentItem = 2
            }
        }
    }

    private fun requestCameraPermission(type: Int) {
        // Both meter fragments are paused whatever page is showing, before the permission prompt
        // and the camera screen.
        decibelFragment.onPauseRecording()
        recordFragment.onPauseRecording()
        com.doris.media.picker.utils.i.h_2.c(
            this, "用于实时测量当前环境分贝和保存当前测量数据。",
            object : com.doris.media.picker.utils.i.h_2.a {
                override fun b() {
                    CameraActivity.start(mContext)
                    main_rg.check(selectedTabId)
                }
            },
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** Where the device is, for a saved measurement; empty when it is not known. */
    fun getAddress(): String {
        var found = ""
        LocationUtils.getInstance().startLocation(object : LocationUtils.OnLocationListener {
            override fun onLocationSuccess(latitude: Double, longitude: Double, address: String?, addr: Address?) {
                found = address ?: ""
            }

            override fun onLocationError(latitude: Double, longitude: Double, errorMsg: String) {}
        })
        return found
    }

    /** While the meter records, the other tabs can't be chosen. */
    fun onRecordStateChanged(recording: Boolean) {
        listOf(rb_tab1, rb_tab3, rb_tab4).forEach { it.isEnabled = !recording }
    }
}

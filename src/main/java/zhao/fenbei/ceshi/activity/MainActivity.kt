/*
 * Runs the app's main screen: a pager of three fragments that cannot be swiped, driven by four
 * bottom radio buttons, plus some startup work. init wires the buttons, loads the user and fetches
 * switch config, then runs a version check whose callback may call loadVipCardConfig, which can
 * fetch a card image and show VipCardDialog. The decibel and record fragments are paused when the
 * pager settles on another page or before another screen opens. checkedTabId remembers the last
 * pager tab, so the first button, which opens an activity instead of a page, can restore the radio
 * selection.
 */
package zhao.fenbei.ceshi.activity

import android.Manifest
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.utils.i.h_2
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.FragmentAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.fragment.DecibelFragment
import zhao.fenbei.ceshi.fragment.RecordFragment
import zhao.fenbei.ceshi.loginAndVip.model.VipCardConfigModel
import zhao.fenbei.ceshi.loginAndVip.ui.MineFragment
import zhao.fenbei.ceshi.loginAndVip.ui.VipCardDialog
import zhao.fenbei.ceshi.loginAndVip.ui.VipCenterActivity
import zhao.fenbei.ceshi.util.FuncSwitchUtils
import zhao.fenbei.ceshi.util.AppUpdateChecker
import zhao.fenbei.ceshi.view.NavBarRadioButton

class MainActivity : AdActivity(), View.OnClickListener {

    /**
     * Assigned in initPager; because these are lateinit, reading either one before init has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var decibelFragment: DecibelFragment
    private lateinit var recordFragment: RecordFragment
    /**
     * Id of the last button that switched pager pages. It starts at rb_tab2, which matches page 0,
     * and is checked again on the radio group after selectPage launches its screen, so rb_tab1
     * does not stay selected.
     */
    private var checkedTabId: Int = R.id.rb_tab2

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun init() {
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit)
        initPager()
        findViewById<NavBarRadioButton>(R.id.rb_tab1).setOnClickListener(this)
        findViewById<NavBarRadioButton>(R.id.rb_tab2).setOnClickListener(this)
        findViewById<NavBarRadioButton>(R.id.rb_tab3).setOnClickListener(this)
        findViewById<NavBarRadioButton>(R.id.rb_tab4).setOnClickListener(this)
        UserManager.getInstance().loadUser()
        FuncSwitchUtils.fetchSwitchConfig()
        // loadVipCardConfig runs only when the check callback reports a code other than 200.
        AppUpdateChecker.checkAppVersion { errCode ->
            if (errCode != 200) {
                loadVipCardConfig()
            }
        }
    }


    private fun initPager() {
        val fragments = arrayListOf<BaseFragment>()
        recordFragment = RecordFragment()
        decibelFragment = DecibelFragment()
        fragments.add(decibelFragment)
        fragments.add(recordFragment)
        fragments.add(MineFragment())
        findViewById<QMUIViewPager>(R.id.pager).adapter =
            FragmentAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (3) keeps every page's fragment alive, so switching tabs
        // does not recreate them.
        findViewById<QMUIViewPager>(R.id.pager).offscreenPageLimit = fragments.size
        // With swiping off, pages change only when onClick sets currentItem.
        findViewById<QMUIViewPager>(R.id.pager).setSwipeable(false)
        findViewById<QMUIViewPager>(R.id.pager).currentItem = 0
        findViewById<QMUIViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            override fun onPageScrollStateChanged(state: Int) { // 当页面滑动状态从非IDLE变为IDLE时
                when (state) {
                    // Once the pager settles, each recording fragment that is not on screen is
                    // paused: page 0 pauses recordFragment, page 1 pauses decibelFragment, and
                    // page 2 (MineFragment) pauses both.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        val index: Int = findViewById<QMUIViewPager>(R.id.pager).currentItem
                        if (index != 0) {
                            decibelFragment.onPauseRecording()
                        }
                        if (index != 1) {
                            recordFragment.onPauseRecording()
                        }
                    }
                }
            }
        }
        )
    }


    /**
     * Pauses both fragments and simulates a tap on rb_tab2, which onClick maps to page 0, the
     * DecibelFragment. Posting runs this on the UI thread after the current message is handled.
     */
    fun selectRecordTab() {
        findViewById<NavBarRadioButton>(R.id.rb_tab2).post {
            decibelFragment.onPauseRecording()
            recordFragment.onPauseRecording()
            findViewById<NavBarRadioButton>(R.id.rb_tab2).performClick()
        }
    }

    /**
     * Posts selectPage to the UI thread; index is passed on to whichever activity selectPage
     * starts.
     */
    fun selectPageLater(index: Int) {
        findViewById<NavBarRadioButton>(R.id.rb_tab1).post {
            selectPage(index)
        }
    }

    /**
     * Pauses both fragments before leaving the pager. For VIP users, h_2.c is called with camera,
     * audio and storage permission names, and its b callback starts CameraActivity with index;
     * other users get CaptureDescActivity. Either way the radio group is reset to checkedTabId. A
     * tap on rb_tab1 uses the default index 1.
     */
    private fun selectPage(index: Int = 1) {
        decibelFragment.onPauseRecording()
        recordFragment.onPauseRecording()
        if (UserManager.getInstance().isVip) {
            h_2.c(
                this,
                "用于实时测量当前环境分贝和保存当前测量数据。",
                object : h_2.a {
                    override fun a() {
                        super.a()
                    }

                    override fun b() {
                        CameraActivity.startWithType(mContext, index)
                        findViewById<RadioGroup>(R.id.main_rg).check(checkedTabId)
                    }
                },
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            CaptureDescActivity.start(mContext, index)
            findViewById<RadioGroup>(R.id.main_rg).check(checkedTabId)
        }
    }


    /**
     * Runs for non-VIP users only. It requests the card config keyed by appId, bound to this
     * activity through RxLife on the main thread. It returns silently on a non-200 code or an
     * empty imageUrl; otherwise Glide loads the image and VipCardDialog shows it.
     */
    private fun loadVipCardConfig() {
        if (UserManager.getInstance().isVip) {
            return
        }
        RxHttp.postForm("api/vip/queryVipCardConfig")
            .add("key", AppConfig.appId)
            .asClass(VipCardConfigModel::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe {
                if (it.code != 200) {
                    return@subscribe
                }
                if (it.obj.imageUrl.isNullOrEmpty()) {
                    return@subscribe
                }
                Glide.with(mContext).load(it.obj.imageUrl)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable>?
                        ) {
                            // When the dialog closes, VipCenterCallback opens VipCenterActivity.
                            VipCardDialog.show(mContext, resource, VipCenterCallback(this@MainActivity))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
    }


    /**
     * Buttons are matched by identity against views looked up again on each click. rb_tab2,
     * rb_tab3 and rb_tab4 select pages 0, 1 and 2 and are stored in checkedTabId; rb_tab1 calls
     * selectPage and is not stored.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<NavBarRadioButton>(R.id.rb_tab1)) {
            selectPage()
        } else if (v === findViewById<NavBarRadioButton>(R.id.rb_tab2)) {
            checkedTabId = v!!.id
            findViewById<RadioGroup>(R.id.main_rg).check(R.id.rb_tab2)
            findViewById<QMUIViewPager>(R.id.pager).currentItem = 0
        } else if (v === findViewById<NavBarRadioButton>(R.id.rb_tab3)) {
            checkedTabId = v!!.id
            findViewById<RadioGroup>(R.id.main_rg).check(R.id.rb_tab3)
            findViewById<QMUIViewPager>(R.id.pager).currentItem = 1
        } else if (v === findViewById<NavBarRadioButton>(R.id.rb_tab4)) {
            checkedTabId = v!!.id
            findViewById<RadioGroup>(R.id.main_rg).check(R.id.rb_tab4)
            findViewById<QMUIViewPager>(R.id.pager).currentItem = 2
        }
    }

    /**
     * Nested class that holds the activity in an explicit field. onClose sends the user to
     * VipCenterActivity, and onShow only calls the interface's own implementation.
     */
    class VipCenterCallback(private val activity: MainActivity) : VipCardDialog.VipDialogListener {

        override fun onShow() {
            super.onShow()
        }

        override fun onClose() {
            VipCenterActivity.start(activity.mContext)
        }
    }

}

/*
 * Shows the PDF files found under the "gbfile" asset folder as a vertical list with dividers.
 * Tapping a row passes that item to PdfViewerActivity.start, and the top bar's back control closes
 * the screen through a debounced listener. The screen is entered through the companion start,
 * which opens it only for a logged-in user and otherwise opens the login page.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import zhao.fenbei.ceshi.util.getLastClickTime
import zhao.fenbei.ceshi.util.setLastClickTime
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_gb_file_list.*
import org.jetbrains.anko.startActivity
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.GBFileAdapter
import zhao.fenbei.ceshi.entity.LineDividerDecoration
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity
import zhao.fenbei.ceshi.util.AssetUtils

class GBFileListActivity : AdActivity() {
    override fun getLayoutId(): Int = R.layout.activity_gb_file_list

    override fun init() {
        topBar.setTitle("国标文件")
        val backButton = topBar.addLeftBackImageButton()
        // With a 400 ms interval, rapid repeated taps on the back control call finish only once.
        backButton.setOnClickListener(DebounceClickListener(backButton, 400, this))

        val adapter = GBFileAdapter()
        rvFile.addItemDecoration(LineDividerDecoration(mContext))
        rvFile.layoutManager = LinearLayoutManager(this)
        rvFile.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->

            val item = adapter.getItem(position)
            // PdfViewerActivity.start runs its own login check and takes the item as the file name
            // inside "gbfile".
            PdfViewerActivity.start(mContext,item)
        }

        adapter.setEmptyView(R.layout.adapter_no_data1)
        val list = AssetUtils.listFiles(mActivity,"gbfile")
        if(list!=null){
            // A null result from listFiles is passed on as null, not as an empty list.
            adapter.setList(list.asList())
        }else{
            adapter.setList(null)
        }
    }

    companion object {
        fun start(mContext: Context) {
            when (UserManager.getInstance().isLogin()) {
                true -> mContext.startActivity<GBFileListActivity>()
                else -> LoginIndexActivity.start(mContext, false)
            }
        }
    }

    /**
     * Reads the last click time that ViewClickUtils keeps for the target view and accepts a click only
     * when more than interval ms have passed. For example, with the last click at 1000 and an
     * interval of 400, a click at 1400 is ignored and one at 1401 is accepted. A Checkable target
     * always passes. An accepted click records the new time and finishes the activity.
     */
    class DebounceClickListener internal constructor(
        private val target: View,
        private val interval: Long,
        private val activity: GBFileListActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            if (now - target.getLastClickTime() > interval || target is Checkable) {
                target.setLastClickTime(now)
                activity.finish()
            }
        }

    }
}

/*
 * Shows the user's decibel reports as a paged list fetched from api/noise/getReportList.
 * loadReports sends the current pageNumber and pageSize; its success handler fills or extends the
 * adapter and advances pageNumber, while revertPageOnFailure steps it back. The adapter's
 * load-more callback calls loadReports again, so pageNumber names the next page to request.
 * setupRecyclerView must run before the first loadReports because mAdapter is lateinit.
 */
package zhao.fenbei.ceshi.activity

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import io.reactivex.functions.Consumer
import java.util.LinkedHashMap
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.config.AppConfig
import zhao.fenbei.ceshi.config.UserManager
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.adapter.DecibelReportAdapter
import zhao.fenbei.ceshi.entity.LineDividerDecoration
import zhao.fenbei.ceshi.entity.ReportListResp
import zhao.fenbei.ceshi.loginAndVip.ui.LoginIndexActivity

class DecibelReportListActivity : AdActivity() {

    /**
     * 1-based. After a successful load it holds the next page to request, or stays at the last
     * page when none remain.
     */
    private var pageNumber = 1
    private var pageSize = 20
    private lateinit var mAdapter: DecibelReportAdapter
    private fun loadReports() {
        showLoading("正在加载")
        RxHttp.postForm("api/noise/getReportList")
            .add("appid", AppConfig.appId)
            .add("userId", UserManager.getInstance().getUserId())
            .add("pageNumber", pageNumber)
            .add("limit", pageSize)
            .asClass(ReportListResp::class.java)
            .`as`(RxLife.asOnMain(this))
            .subscribe(Consumer<ReportListResp> { t ->
                hideLoading()
                // A 200 response with an empty list is handled the same way as a failure.
                if (t.code == 200 && t.data.isNotEmpty()) {
                    // Page 1 replaces the list; later pages are appended to it.
                    if (pageNumber == 1) {
                        mAdapter.setList(t.data)
                    } else {
                        mAdapter.addData(t.data)
                    }
                    // Example: with pageCount 3, pageNumber 1 moves to 2 and loading more completes;
                    // at pageNumber 3 it stays at 3 and loading more ends.
                    if (t.pageCount > pageNumber) {
                        pageNumber++
                        mAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                    hideLoading()
                } else {
                    revertPageOnFailure()
                }
            }, Consumer<Throwable> { revertPageOnFailure() })
    }

    private fun revertPageOnFailure() {
        hideLoading()
        // The page that failed is asked for again by the next load-more. A failure on page 1
        // empties the list (its empty view shows); a later page keeps what is shown.
        if (pageNumber == 1) {
            mAdapter.setList(null)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun setupRecyclerView() {
        mAdapter = DecibelReportAdapter()
        val rvReport = findCachedView(R.id.rvReport) as RecyclerView
        rvReport.addItemDecoration(LineDividerDecoration(mContext))
        (findCachedView(R.id.rvReport) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findCachedView(R.id.rvReport) as RecyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            ReportWebActivity.start(mContext, mAdapter.getItem(position))
        }

        //上拉加载更多
        mAdapter.loadMoreModule.isEnableLoadMore = true
        //加载更多回调
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses whatever pageNumber the last success or failure left behind.
            loadReports()
        }
        //加载空布局
        mAdapter.setEmptyView(R.layout.data_empty_view)

    }

    override fun getLayoutId(): Int = R.layout.activity_decibel_report_list

    override fun init() {
        (findCachedView(R.id.topBar) as QMUITopBarLayout).setTitle("分贝报告")
        val backButton = (findCachedView(R.id.topBar) as QMUITopBarLayout).addLeftBackImageButton()
        backButton.setOnClickListener(ReportBackClickListener(backButton, 400, this))
        setupRecyclerView()
        loadReports()
    }

    companion object {
        /**
         * 启动报告列表页
         */
        fun start(mContext: Context) {
            // The list is opened only for a logged-in user; otherwise the login screen is started
            // with false.
            if (UserManager.getInstance().isLogin()) {
                mContext.startActivity<DecibelReportListActivity>()
            } else {
                //跳登录
                LoginIndexActivity.start(mContext, false)
            }
        }
    }

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The same id cache as in CameraPreviewNewActivity: only views that were found are stored.
     */
    fun findCachedView(resId: Int): View? {
        var v = viewCache[resId]
        if (v == null) {
            v = findViewById(resId)
            if (v != null) viewCache[resId] = v
        }
        return v
    }
}

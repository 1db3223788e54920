/*
 * Shows one tab of saved measurement records, read page by page from the LitePal rows of
 * DecibelHistoryModel whose type matches the type passed in the arguments. initView reads that
 * type, builds the list adapter and starts the first load. Pull-to-refresh, automatic load-more
 * and a matching EventBus event all lead into loadData, which queries on the IO dispatcher and
 * hands the results to the adapter on the main thread. The shared page counter decides whether a
 * result replaces the list or is appended to it, so refresh and load-more each refuse to start
 * while the other is running.
 */
package zhao.fenbei.ceshi.fragment

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import kotlinx.android.synthetic.main.fragment_decibel_history.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.FluentQuery
import org.litepal.LitePal
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.activity.DecibelDetailActivity
import zhao.fenbei.ceshi.ad.AdFragment
import zhao.fenbei.ceshi.adapter.HistoryAdapter
import zhao.fenbei.ceshi.base.BaseFragment
import zhao.fenbei.ceshi.entity.DecibelHistoryModel
import zhao.fenbei.ceshi.entity.event.EventBusBean
import java.io.File

class DecibelHistoryFragment : AdFragment() {

    private lateinit var mAdapterHistory: HistoryAdapter
    private var page = 0
    /**
     * Rows per query: page n reads rows starting at n * pageSize, so page 2 covers rows 30 to 44,
     * newest first.
     */
    private var pageSize = 15
    /**
     * Replaced from the arguments in initView. "voice" also pulls in "voice_upload" rows and picks
     * the detail screen on click.
     */
    private var fileType = "voice"

    private fun initAdapter() {
        mAdapterHistory = HistoryAdapter()
        rvHistory.layoutManager = LinearLayoutManager(mContext)
        rvHistory.adapter = mAdapterHistory
        mAdapterHistory.run {
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.setOnLoadMoreListener {
                // A running refresh has reset page to 0, so a load started here would append a
                // page onto data the refresh is about to replace.
                if (swipeRefreshLayout.isRefreshing) {
                    return@setOnLoadMoreListener
                }
                loadData()
            }
            setOnItemClickListener { adapter, view, position ->
                val decibelHistoryModel: DecibelHistoryModel? = this.getItem(position)
                if (decibelHistoryModel == null) {
                    Toast.makeText(requireActivity(), "未获取到历史信息", Toast.LENGTH_SHORT).show()
                    return@setOnItemClickListener
                }
                // Records keep only a path, so the file can be gone after saving, and this check
                // stops a screen from opening on a missing file.
                val file = File(decibelHistoryModel.filePath)
                if (!file.exists()) {
                    Toast.makeText(requireActivity(), "文件已被移除，无法查看", Toast.LENGTH_SHORT).show()
                    return@setOnItemClickListener
                }
                // Voice records open the detail screen, and every other type hands the path to the
                // picker's preview activity.
                if (fileType == "voice") {
                    DecibelDetailActivity.start(mContext, decibelHistoryModel)
                } else {
                    val parameter = MediaPickerPreviewParameter().path(decibelHistoryModel.filePath)
                    PreviewVideoActivity.a(mContext, parameter)
                }
            }
            setEmptyView(R.layout.view_empty)
        }
    }

    private fun refreshData() {
        if (mAdapterHistory.loadMoreModule.isLoading) {
            return
        }
        swipeRefreshLayout.isRefreshing = true
        // Restarting at page 0 makes loadData replace the list instead of appending to it.
        page = 0
        loadData()
    }

    private fun loadData() {
        lifecycleScope.launch(Dispatchers.IO) {
            val where: FluentQuery = if (fileType == "voice") {
                LitePal.where("type IN (?,?)", fileType, "voice_upload")
            } else {
                LitePal.where("type = ?", fileType)
            }
            // This counts matching rows, not pages. With an empty table it is 0, so the first load
            // takes the else branch and clears the list to show the empty view.
            var total = where.count(DecibelHistoryModel::class.java)

            if (page < total) {
                // The offset uses page before it is incremented on the main thread, so both are
                // read by the same load.
                val dataList = where.limit(pageSize).offset((page * pageSize)).order("time desc")
                    .find(DecibelHistoryModel::class.java)

                withContext(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = false
                    if (dataList.isNotEmpty()) {
                        if (page == 0) {
                            mAdapterHistory.setNewInstance(dataList)
                            rvHistory.scrollToPosition(0)
                        } else {
                            mAdapterHistory.addData(dataList)
                        }
                        mAdapterHistory.loadMoreModule.loadMoreComplete()
                        // The counter advances only after a non-empty page, and an empty result
                        // ends paging instead.
                        page++
                    } else {
                        if (page == 0) {
                            // Passing null empties the adapter so that the empty view set in
                            // initAdapter appears.
                            mAdapterHistory.setNewInstance(null)
                        } else {
                            mAdapterHistory.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    swipeRefreshLayout.isRefreshing = false
                    if (page == 0) {
                        mAdapterHistory.setNewInstance(null)
                    } else {
                        mAdapterHistory.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        when (event.tag) {
            10003 -> {
                // Only the tab whose type equals the event's object1 reloads, and it starts from
                // page 0 so its list is replaced.
                if (fileType == event.object1) {
                    page = 0
                    loadData()
                }
            }
        }
    }

    override fun initView() {
        // Falls back to "voice" when the fragment is built without arguments, that is, not through
        // createFragment.
        fileType = arguments?.getString("type") ?: "voice"

        initAdapter()
        loadData()

        swipeRefreshLayout.setOnRefreshListener { refreshData() }
    }


    companion object Factory {
        /**
         * Stores the type under "type", the key that initView reads back.
         */
        fun createFragment(mFileType: String): BaseFragment {
            val args = Bundle()
            args.putString("type", mFileType)
            val fragment = DecibelHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_decibel_history
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

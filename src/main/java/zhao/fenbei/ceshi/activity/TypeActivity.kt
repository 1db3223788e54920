/*
 * Lists reference rows in a vertical RecyclerView under a top bar with a fixed title. Each row
 * shows a TypeBean's number, a colour bar and its name, bound by an inline BaseQuickAdapter. The
 * back button in the top bar closes the screen.
 */
package zhao.fenbei.ceshi.activity

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.ad.AdActivity
import zhao.fenbei.ceshi.entity.TypeBean
import zhao.fenbei.ceshi.util.SampleData

class TypeActivity : AdActivity() {
    /**
     * Only closes this screen; no result is set.
     */
    private fun onCloseClick(view: View) {
        finish()
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addLeftImageButton(R.drawable.topbar_value_color_back, R.id.wightback)
            .setOnClickListener { view -> onCloseClick(view) }
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("分贝参考")
            .setTextColor(Color.WHITE)
        // A vertical, non-reversed layout, so rows run from top to bottom.
        findViewById<RecyclerView>(R.id.type_rv).layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        // Rows come straight from SampleData.getTypeBeans() in list order.
        val list = SampleData.getTypeBeans()
        val adapter: BaseQuickAdapter<TypeBean, BaseViewHolder> =
            object : BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.type_item_layout, list) {
                // Called for each bound row. item.color must be a string that Color.parseColor
                // accepts, such as "#RRGGBB", or the call throws IllegalArgumentException.
                protected override fun convert(holder: BaseViewHolder, item: TypeBean) {
                    holder.setText(R.id.db_tv, item.num.toString())
                    holder.setBackgroundColor(
                        R.id.left_v_d,
                        Color.parseColor(item.color)
                    )
                    holder.setText(R.id.type_title, item.name)
                }
            }
        findViewById<RecyclerView>(R.id.type_rv).adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_type
    }

    override fun isAdEnabled(): Boolean {
        return false
    }
}

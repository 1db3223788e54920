/*
 * Shows the camera mode choices as a row of text labels and colors each one by whether its
 * position is the selected one. The data list and the selection state come from
 * BaseCheckPositionAdapter.
 */
package zhao.fenbei.ceshi.adapter

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.jetbrains.anko.textColor

import zhao.fenbei.ceshi.R

private val ITEM_LAYOUT = R.layout.item_camera_setting

class CameraTypeAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(
        ITEM_LAYOUT,
        listOf("", "照片", "视频", "")
) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val cameraTextView = holder.getView<TextView>(R.id.nameTextView)
        cameraTextView.text = item
        // Both branches assign a color, so a recycled row never keeps the previous item's
        // highlight.
        cameraTextView.textColor = (
                if (positionOf(item) == selectedPosition) {
                    Color.parseColor("#ffffff")
                } else {
                    Color.parseColor("#656565")
                }
        )
    }
}

/*
 * Renders saved recordings in one list with three row kinds: voice, video and photo. The row kind
 * is chosen by DecibelsRecordModel.itemType. Voice rows show a name, a ChartView styled by
 * chartType, and a play or pause state that swaps the album cover for the chart. Video and photo
 * rows share a thumbnail layout loaded with Glide. Every row then gets its min, max and avg
 * values. findPositionById maps a record id back to its list index.
 */
package zhao.fenbei.ceshi.adapter

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.entity.DecibelsRecordModel
import zhao.fenbei.ceshi.entity.RecordModel
import zhao.fenbei.ceshi.util.SampleData
import zhao.fenbei.ceshi.view.ChartView

class RecordAdapter : BaseMultiItemQuickAdapter<DecibelsRecordModel, BaseViewHolder>(null) {

    /**
     * Kept for reuse across binds. SimpleDateFormat is not thread-safe, so it should only be used
     * from the binding thread.
     */
    private val format = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

    /**
     * The keys 1, 2 and 3 match the values that DecibelsRecordModel.itemType returns for "voice",
     * "video" and any other type. Video and photo share one layout.
     */
    init {
        addItemType(RecordModel.DATA_VOICE, R.layout.item_record)
        addItemType(RecordModel.DATA_VIDEO, R.layout.item_pick_video)
        addItemType(RecordModel.DATA_PHOTO, R.layout.item_pick_video)
    }

    override fun convert(holder: BaseViewHolder, model: DecibelsRecordModel) {
        val itemType = model.itemType
        when (itemType) {
            RecordModel.DATA_VOICE -> {
                val localPath = model.path
                // An empty remark falls back to the file name taken from the path.
                if (model.remarks.isNotEmpty()) {
                    holder.setText(R.id.tvname, model.remarks)
                } else {
                    // For "/a/b/rec.mp3" this gives "rec.mp3". A path with no slash gives
                    // lastIndexOf -1 plus 1, so the whole path is used.
                    val fileName = localPath.substring(localPath.lastIndexOf("/") + 1)
                    holder.setText(R.id.tvname, fileName)
                }
                val chart = holder.getView<ChartView>(R.id.charView)
                // chartType 0 draws bars with a blue line and 1 shows points with a white line.
                // Any other value draws a plain pink-red line. Each sets the whole mode, as a
                // recycled row may hold another type's.
                if (model.chartType == 0) {
                    chart.setMaxShowColor(Color.WHITE)
                    chart.setViewType(0)
                    chart.setLineColor(Color.parseColor("#227DFF"))
                } else if (model.chartType == 1) {
                    chart.setViewType(1)
                    chart.setLineColor(Color.parseColor("#ffffff"))
                } else {
                    chart.setViewType(2)
                    chart.setLineColor(Color.parseColor("#E64469"))
                }
                // While playing, the pause icon, the top info and the chart are shown and the
                // album cover is hidden. Otherwise the reverse holds, so every bind resets all
                // four.
                val isPlaying = model.isPlaying
                if (isPlaying) {
                    holder.setImageResource(R.id.playImg, R.mipmap.icon_record_pause)
                } else {
                    holder.setImageResource(R.id.playImg, R.mipmap.item_record_play)
                }
                holder.setVisible(R.id.topInfo, isPlaying)
                holder.setVisible(R.id.charView, isPlaying)
                holder.setGone(R.id.recordAlbum, isPlaying)
                val recordAlbum = holder.getView<ImageView>(R.id.recordAlbum)
                Glide.with(context).load(model.albumPath).into(recordAlbum)
                val date = model.date
                // The stored date text is shown as is, after the formatted duration.
                holder.setText(R.id.timertext, SampleData.formatDuration (model.duration) + " " + date + " ")
            }
            RecordModel.DATA_VIDEO -> {
                holder.setText(R.id.tvname, model.remarks)
                // Video rows show the play icon and photo rows hide it. Because the two share a
                // layout, each branch must set the icon explicitly.
                holder.setGone(R.id.playImg, false)
                val albumImg = holder.getView<ImageView>(R.id.albumImg)
                Glide.with(context).load(model.path).into(albumImg)
                val time = SampleData.formatDuration(model.duration)
                holder.setText(R.id.timertext, model.getTimeFormat() + " " + time)
            }
            RecordModel.DATA_PHOTO -> {
                holder.setText(R.id.tvname, model.remarks)
                holder.setGone(R.id.playImg, true)
                val albumImg = holder.getView<ImageView>(R.id.albumImg)
                Glide.with(context).load(model.path).into(albumImg)
                holder.setText(R.id.timertext, model.getTimeFormat())
            }
        }
        // These are set after the branch for every item type, so each registered layout is
        // expected to hold min, max and avg views.
        holder.setText(R.id.min, model.min.toString())
        holder.setText(R.id.max, model.max.toString())
        holder.setText(R.id.avg, model.avg.toString())
    }

    /**
     * Scans the whole list and keeps the last matching index, or returns -1 when nothing matches.
     * For ids [5, 7, 5] and id 5, it returns 2.
     */
    fun findPositionById(id: Long): Int {
        if (data.size == 0) {
            return -1
        }
        var position = -1
        for (i in 0 until data.size) {
            val newId = data[i].id
            if (newId == id) {
                position = i
            }
            if (i == data.size - 1) {
                break
            }
        }
        return position

    }

}

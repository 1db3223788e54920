/*
 * Item type constants whose values match DecibelsRecordModel.itemType and RecordAdapter's layout
 * keys.
 */
package zhao.fenbei.ceshi.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class RecordModel(override val itemType: Int) : MultiItemEntity {
    companion object {
        const val DATA_VOICE = 1
        const val DATA_VIDEO = 2
        const val DATA_PHOTO = 3
    }
}

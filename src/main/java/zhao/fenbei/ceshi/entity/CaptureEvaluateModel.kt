/*
 * Chat message model whose itemType selects the left or right bubble layout. head is an image
 * resource id, and it stays -1 until set.
 */
package zhao.fenbei.ceshi.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class CaptureEvaluateModel(override val itemType: Int) : MultiItemEntity {
    var content = ""
    var head = -1

    constructor(itemType: Int, content: String, head: Int) : this(itemType) {
        this.content = content
        this.head = head
    }

    companion object {
        const val TYPE_LEFT = 100
        const val TYPE_RIGHT = 101
    }
}

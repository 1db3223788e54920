/* Stand-in for the private media picker's result (not served; the names the app calls). */
package com.doris.media.picker.result

import com.doris.media.picker.model.MediaModel

class MediaPickerResult(private val items: List<MediaModel>) {
    fun isPicker(): Boolean = items.isNotEmpty()

    fun getFirst(): MediaModel = items[0]
}

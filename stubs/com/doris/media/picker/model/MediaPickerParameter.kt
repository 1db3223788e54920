/* Stand-in for the private media picker's pick options (not served; the names the app calls). */
package com.doris.media.picker.model

class MediaPickerParameter : java.io.Serializable {
    var statusTheme: Int = 0
    private var sureTextColorRes = 0
    private var spanCount = 4
    /** The MIME type of what is picked. */
    var type = "image/*"

    fun setSureTextColorRes(res: Int) {
        sureTextColorRes = res
    }

    fun spanCount(count: Int) = apply { spanCount = count }

    fun audio() = apply { type = "audio/*" }
}

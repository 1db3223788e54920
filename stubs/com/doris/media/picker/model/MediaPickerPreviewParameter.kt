/* Stand-in for the private media picker's preview options (not served; the names the app calls). */
package com.doris.media.picker.model

class MediaPickerPreviewParameter : java.io.Serializable {
    var statusTheme: Int = 0
    var path: String? = null

    fun statusTheme(theme: Int) = apply { statusTheme = theme }

    fun path(p: String?) = apply { path = p }
}

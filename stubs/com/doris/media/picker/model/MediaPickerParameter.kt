/* Stand-in for the private media picker's pick options (not served; the names the app calls). */
package com.doris.media.picker.model


class MediaPickerParameter : java.io.Serializable {
    var statusTheme: Int = 0
}

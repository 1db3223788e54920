/* Stand-in for the private media picker's picked item (not served; the names the app calls). */
package com.doris.media.picker.model

class MediaModel(var name: String?, var path: String?)

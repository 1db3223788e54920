package zhao.fenbei.ceshi.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** Pictures from text. */
object ImageUtil {
    /** The picture a base64 text holds, or null. */
    fun decodeBase64Image(base64: String): Bitmap? {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}

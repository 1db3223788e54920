/*
 * Turns epoch-millisecond times into text in the default locale, using the caller's
 * SimpleDateFormat pattern; getCurrentTime does this for now.
 */
package zhao.fenbei.ceshi.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates as text. */
object DateUtil {
    @JvmStatic
    fun longToStringDate(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))

    @JvmStatic
    fun getCurrentTime(pattern: String): String = longToStringDate(System.currentTimeMillis(), pattern)
}

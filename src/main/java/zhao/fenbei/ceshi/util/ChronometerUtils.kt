package zhao.fenbei.ceshi.util

import android.widget.Chronometer

/** Chronometer helpers. */
object ChronometerUtils {
    /** Shows zero again. */
    @JvmStatic
    fun resetTime(chronometer: Chronometer) {
        chronometer.text = "00:00"
    }
}

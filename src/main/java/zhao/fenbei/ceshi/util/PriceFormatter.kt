package zhao.fenbei.ceshi.util

import java.util.Locale

/** Prices as text: "¥" and two decimals. */
object PriceFormatter {
    @JvmStatic
    fun format(price: Double): String = "¥" + String.format(Locale.US, "%.2f", price)
}

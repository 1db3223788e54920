/*
 * LitePal-persisted settings row; the defaults are hour 8, levels 85 and 80, and frequency 3.
 */
package zhao.fenbei.ceshi.entity

import org.litepal.crud.LitePalSupport

class SELSetModel(
    var timeHour: Int = 8,
    var standardLevel: Int = 85,
    var thresholdLevel: Int = 80,
    var peakFrequency: Int = 3
) : LitePalSupport() {
    var id: Long = 0
}

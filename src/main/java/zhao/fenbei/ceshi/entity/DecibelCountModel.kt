/*
 * A LitePal row pairing a timestamp with a daily count, keyed by id.
 */
package zhao.fenbei.ceshi.entity

import org.litepal.crud.LitePalSupport

class DecibelCountModel(
    var time: Long, var todayCount: Int
) : LitePalSupport() {
    var id: Long = 0
}

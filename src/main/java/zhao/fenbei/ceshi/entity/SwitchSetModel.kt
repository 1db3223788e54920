/*
 * Response wrapper for the switch settings, with a code, a message and the settings data.
 */
package zhao.fenbei.ceshi.entity

/**
 * Description: 开关
 *
 */
class SwitchSetModel {
    var code: Int = 0
    var msg: String = ""
    var data = SwitchSetData()
}

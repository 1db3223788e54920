/* Stand-in for UpdateAppUtils' UpdateConfig (not served): how the update dialog behaves. */
package model

data class UpdateConfig(
    /** The user can't dismiss the dialog. */
    var force: Boolean = false,
    /** Only offer the download on Wi-Fi. */
    var checkWifi: Boolean = false
)

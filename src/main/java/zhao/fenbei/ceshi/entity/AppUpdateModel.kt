/*
 * Holds app update details: app name, APK URL, renewal flag (default 1), renewal notes and version
 * name.
 */
package zhao.fenbei.ceshi.entity

class AppUpdateModel {
    var appName = ""
    var apkUrl = ""
    var isRenew = 1
    var renewContent = ""
    var versionName = ""
}

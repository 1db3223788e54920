package zhao.fenbei.ceshi.ad

import zhao.fenbei.ceshi.App
import zhao.fenbei.ceshi.R
import zhao.fenbei.ceshi.util.SharedPrefsHelper

/** The personal-recommendation setting, shown only where the channel asks for it. */
object AdPrefs {
    private val prefs get() = SharedPrefsHelper(App.getInstance(), "AdPrefs")

    fun opNoticeState(): Boolean = App.getInstance().getString(R.string.channel) == "vivo"

    fun isPersonalRecommendEnabled(): Boolean = prefs.getBoolean("personal_recommend", true)

    fun setPersonalRecommendEnabled(enabled: Boolean) = prefs.putBoolean("personal_recommend", enabled)
}

package zhao.fenbei.ceshi.ad

import zhao.fenbei.ceshi.base.BaseFragment

/**
 * Base of the pages behind the ad and usage gate. No ad SDK exists, so the gate runs its
 * after-ad action, requestPermissionsDelayed(), at once.
 */
abstract class AdFragment : BaseFragment() {

    /** The host leaves this page: it stops what it records. */
    open fun onPauseRecording() {}

    fun showAdIfNeeded(key: String) {
        requestPermissionsDelayed()
    }

    /** The action behind the gate. */
    open fun requestPermissionsDelayed() {}

    fun recordUsage(key: String) {
        AdActivity.addUseCount(mContext, key)
    }
}

/*
 * Runnable that replaces the given fragment's adapter contents with a list, posted from
 * RecordItemFragment.loadData through runOnUiThread.
 */
package zhao.fenbei.ceshi.fragment

import zhao.fenbei.ceshi.entity.DecibelsRecordModel

class AdapterDataUpdater(
    private val fragment: RecordItemFragment,
    private val list: ArrayList<DecibelsRecordModel>
) : Runnable {
    override fun run() {
        fragment.mAdapter.setList(list)
    }
}

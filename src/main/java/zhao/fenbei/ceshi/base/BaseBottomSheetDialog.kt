package zhao.fenbei.ceshi.base

import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of the bottom sheets: the layout and the setup hook run in onCreate, once the subclass's
 * own fields are set.
 */
abstract class BaseBottomSheetDialog(context: Context?) : BottomSheetDialog(context!!) {
    abstract fun getLayoutId(): Int

    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupViews()
    }
}

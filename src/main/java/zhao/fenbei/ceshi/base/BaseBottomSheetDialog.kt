package zhao.fenbei.ceshi.base

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of the bottom sheets: the layout and the setup hook run in onCreate, once the subclass's
 * own fields are set.
 */
abstract class BaseBottomSheetDialog(context: Context?) : BottomSheetDialog(context!!) {
    abstract fun getLayoutId(): Int

    /** The subclasses look up views of their own layout, which are there once it is set. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    open fun setupViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupViews()
    }
}

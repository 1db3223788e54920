package zhao.fenbei.ceshi.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** A tab of the bottom navigation bar: its word, with no radio circle. */
class NavBarRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatRadioButton(context, attrs) {
    init {
        buttonDrawable = null
    }
}

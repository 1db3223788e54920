package zhao.fenbei.ceshi.view

import android.content.Context
import android.util.AttributeSet

/** The large dial of the current level. */
class DecibelProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ValueCircleProgressView(context, attrs)

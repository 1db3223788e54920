/*
 * Stand-in for the private media picker's LoadingView (not served; the names are the ones the
 * app calls): a tip with a button, shown while a page waits for its permissions.
 */
package com.doris.media.picker.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tip = TextView(context)
    private val button = TextView(context)
    private val border = GradientDrawable()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        button.setPadding(40, 16, 40, 16)
        button.background = border
        addView(tip)
        addView(button)
        button.visibility = View.GONE
    }

    fun setTipColor(color: Int) = tip.setTextColor(color)

    fun setPermissionBtnColor(color: Int) = button.setTextColor(color)

    fun setPermissionBtnBorderColor(color: Int) = border.setStroke(2, color)

    fun setBtnClickListener(listener: () -> Unit) = button.setOnClickListener { listener() }

    fun showTipBtn(tipText: String, buttonText: String) {
        visibility = View.VISIBLE
        tip.text = tipText
        button.text = buttonText
        button.visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}

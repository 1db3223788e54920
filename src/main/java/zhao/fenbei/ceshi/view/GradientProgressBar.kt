/*
 * Draws a translucent white track across the whole view, then a left-to-right green-yellow-red
 * gradient whose width is the value's share of 120. setProgress stores the value and invalidates,
 * so onDraw redraws.
 */
package zhao.fenbei.ceshi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** A bar filled by the level out of 120 dB, from green through yellow to red. */
class GradientProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var value = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setProgress(progress: Number) {
        value = progress.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The paint still holds the last frame's gradient, which would otherwise cover the track
        // colour.
        paint.shader = null
        paint.color = Color.parseColor("#55FFFFFF")
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, intArrayOf(Color.GREEN, Color.YELLOW, Color.RED), null, Shader.TileMode.CLAMP)
        // For example, 90 on a 300 px view fills 225 px; values below 0 or above 120 draw an empty
        // or full bar.
        canvas.drawRect(0f, 0f, width * (value / 120f).coerceIn(0f, 1f), height.toFloat(), paint)
    }
}

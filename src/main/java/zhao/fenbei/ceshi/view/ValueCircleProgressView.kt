/*
 * Draws a 270° gauge open at the bottom: it starts at 135° (lower left) and sweeps clockwise. The
 * value's share of 180 is painted pink over a grey track, with the truncated value in the middle
 * and the content description at the bottom. Every size comes from the shorter side, so the dial
 * is square, horizontally centred and anchored at the top. Subclasses share the value and both
 * paints.
 */
package zhao.fenbei.ceshi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A small dial: a ring filled by the value out of 180 dB, the value, and the view's label (its content description). */
open class ValueCircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    protected var value = 0f
    protected val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    protected val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

    fun setProgress(progress: Float) {
        value = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = minOf(width, height).toFloat()
        ring.strokeWidth = size / 14
        // The arc box is inset by a whole stroke width so the thick ring stays inside the view.
        val box = RectF((width - size) / 2 + ring.strokeWidth, ring.strokeWidth, (width + size) / 2 - ring.strokeWidth, size - ring.strokeWidth)
        ring.color = Color.parseColor("#3A3B4A")
        canvas.drawArc(box, 135f, 270f, false, ring)
        ring.color = Color.parseColor("#F5659C")
        // For example, 90 fills 135°, and anything above 180 stays full.
        canvas.drawArc(box, 135f, 270f * (value / 180f).coerceIn(0f, 1f), false, ring)
        text.textSize = size / 4
        canvas.drawText(value.toInt().toString(), width / 2f, size / 2 + text.textSize / 3, text)
        text.textSize = size / 7
        canvas.drawText(contentDescription?.toString() ?: "", width / 2f, size - ring.strokeWidth, text)
    }
}

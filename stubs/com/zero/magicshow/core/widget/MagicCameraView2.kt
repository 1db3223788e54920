/*
 * Plain stand-in for MagicShow's camera preview (a private camera renderer with native code, not
 * served): there is no camera here. The view shows a plain preview colour, tinted by the chosen
 * filter, and a photo is a bitmap in that colour the size of the whole screen, which a camera's
 * picture spans (the app crops the preview's part out of it).
 */
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.SurfaceView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.core.filter.utils.MagicFilterType

class MagicCameraView2(context: Context) : SurfaceView(context) {
    private var takePhotoListener: ((Bitmap) -> Unit)? = null
    private var backCamera = true
    private var filter = MagicFilterType.NONE
    private val engine = Engine()

    init {
        setBackgroundColor(previewColor())
    }

    fun setRatio(ratio: Float) {}

    fun setGLScaleType(scaleType: MagicBaseView.ScaleType) {}

    fun setIsBackCamera(back: Boolean) {
        backCamera = back
        setBackgroundColor(previewColor())
    }

    fun setTakePhotoListener(listener: (Bitmap) -> Unit) {
        takePhotoListener = listener
    }

    fun setFilter(type: MagicFilterType) {
        filter = type
        setBackgroundColor(previewColor())
    }

    /** Switches between the back and the front camera. */
    fun n() = setIsBackCamera(!backCamera)

    fun getCameraEngine2(): Engine = engine

    private fun previewColor(): Int {
        val base = if (backCamera) 0x40 else 0x60
        return Color.rgb(base + filter.ordinal * 30, base, base + 0x20)
    }

    inner class Engine {
        /** Takes a photo. */
        fun t() {
            val screen = QMUIDisplayHelper.getRealScreenSize(context)
            val bitmap = Bitmap.createBitmap(screen[0], screen[1], Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(previewColor())
            post { takePhotoListener?.invoke(bitmap) }
        }

        /** Releases the camera. */
        fun q() {}
    }
}

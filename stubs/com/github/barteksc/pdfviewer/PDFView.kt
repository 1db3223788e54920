/*
 * Plain stand-in for AndroidPdfViewer's PDFView (served, but its PDFium core is native and can't
 * load on the JVM): it takes the file and the options, reports the document as one page, and
 * shows the file's name instead of rendering it.
 */
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
    }

    fun fromFile(file: File) = Configurator(file)

    fun recycle() {
        text = ""
    }

    inner class Configurator(private val file: File) {
        private var pageChange: ((Int, Int) -> Unit)? = null

        fun defaultPage(page: Int) = this
        fun onPageChange(listener: (Int, Int) -> Unit) = apply { pageChange = listener }
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun scrollHandle(handle: DefaultScrollHandle) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun password(password: String?) = this
        fun pageFitPolicy(policy: FitPolicy) = this

        fun load() {
            text = file.name
            pageChange?.invoke(0, 1)
        }
    }
}

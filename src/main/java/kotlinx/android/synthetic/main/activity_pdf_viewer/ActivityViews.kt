/*
 * Getters for the PDF screen's top bar and viewer. This Activity.topBar shares its name with other
 * packages, so a file imports only one of them.
 */
@file:JvmName("ActivityPdfViewerKt")
package kotlinx.android.synthetic.main.activity_pdf_viewer

import android.app.Activity
import com.github.barteksc.pdfviewer.PDFView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.android.synthetic.ViewFinder
import zhao.fenbei.ceshi.R

// The views of activity_pdf_viewer that PdfViewerActivity.kt uses.
val Activity.topBar get() = ViewFinder.find<QMUITopBarLayout>(this, R.id.topBar)
val Activity.pdfView get() = ViewFinder.find<PDFView>(this, R.id.pdfView)

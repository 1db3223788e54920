package zhao.fenbei.ceshi.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument
import java.io.File

/** Asset files, and pictures turned into a PDF. */
object AssetUtils {
    /** The files in an asset folder. */
    fun listFiles(context: Context, dir: String): Array<String>? = context.assets.list(dir)

    /** Writes each picture as one page of a PDF file. */
    fun convertBitmapsToPdf(images: List<Bitmap>, path: String, success: () -> Unit, error: (String) -> Unit) {
        val document = PdfDocument()
        try {
            images.forEachIndexed { i, image ->
                val page = document.startPage(PdfDocument.PageInfo.Builder(image.width, image.height, i + 1).create())
                page.canvas.drawBitmap(image, 0f, 0f, null)
                document.finishPage(page)
            }
            File(path).parentFile?.mkdirs()
            File(path).outputStream().use { document.writeTo(it) }
            success()
        } catch (e: Exception) {
            error(e.message ?: e.javaClass.simpleName)
        } finally {
            document.close()
        }
    }
}

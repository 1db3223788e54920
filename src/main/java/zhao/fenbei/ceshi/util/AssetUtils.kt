/*
 * Reads asset folder listings and writes a minimal PDF by hand, with no PDF library.
 * convertBitmapsToPdf builds each object in memory and records its byte offset for the
 * cross-reference table. It writes the file only once all bytes are ready.
 */
package zhao.fenbei.ceshi.util

import android.content.Context
import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File

/** Asset files, and pictures turned into a PDF. */
object AssetUtils {
    /** The files in an asset folder. */
    fun listFiles(context: Context, dir: String): Array<String>? = context.assets.list(dir)

    /** Writes each picture, as JPEG, on a page of its own size in a PDF file. */
    fun convertBitmapsToPdf(images: List<Bitmap>, path: String, success: () -> Unit, error: (String) -> Unit) {
        try {
            val objects = ArrayList<ByteArray>()
            // Object 1 is the catalog and 2 the page tree; image i owns objects 3+3i (page), 4+3i
            // (content) and 5+3i (JPEG). Two images therefore give Kids "3 0 R 6 0 R".
            val kids = images.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
            objects.add("<< /Type /Catalog /Pages 2 0 R >>".toByteArray())
            objects.add("<< /Type /Pages /Kids [$kids] /Count ${images.size} >>".toByteArray())
            images.forEachIndexed { i, image ->
                val jpeg = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
                val w = image.width
                val h = image.height
                // This matrix scales the unit-square image to w by h points, filling the page,
                // whose MediaBox is the bitmap size in pixels.
                val draw = "q $w 0 0 $h 0 0 cm /Im Do Q".toByteArray()
                objects.add(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Contents ${4 + i * 3} 0 R " +
                    "/Resources << /XObject << /Im ${5 + i * 3} 0 R >> >> >>").toByteArray())
                objects.add("<< /Length ${draw.size} >>\nstream\n".toByteArray() + draw + "\nendstream".toByteArray())
                // DCTDecode lets the JPEG bytes go into the stream unchanged, with their exact
                // length.
                objects.add(("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB " +
                    "/BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n").toByteArray() + jpeg + "\nendstream".toByteArray())
            }
            val out = ByteArrayOutputStream()
            out.write("%PDF-1.4\n".toByteArray())
            // Each offset is taken before its "n 0 obj" line, which the xref entries point at; the
            // list order matches the object numbers.
            val offsets = objects.mapIndexed { i, body ->
                val offset = out.size()
                out.write("${i + 1} 0 obj\n".toByteArray()); out.write(body); out.write("\nendobj\n".toByteArray())
                offset
            }
            val xref = out.size()
            // Entry 0 is the free head of the table, so the size is the object count plus one; two
            // images give 8 objects and "0 9".
            out.write("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n".toByteArray())
            // Each xref entry must be exactly 20 bytes: a 10-digit offset, a 5-digit generation,
            // n, and a space plus newline.
            offsets.forEach { out.write(String.format("%010d 00000 n \n", it).toByteArray()) }
            out.write("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
            // Missing parent folders are created, then the whole buffer is written in one step, so
            // success runs only after the file exists.
            File(path).parentFile?.mkdirs()
            File(path).writeBytes(out.toByteArray())
            success()
        } catch (e: Exception) {
            // Any failure, whether in compressing or writing, reaches error as its message, or as
            // the exception's class name when there is no message.
            error(e.message ?: e.javaClass.simpleName)
        }
    }
}

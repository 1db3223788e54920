/*
 * Static java.io.File helpers for time-stamped names, copying, moving, deleting and text files.
 * The copy, move and delete helpers report failure as false, while writeText and readText let I/O
 * exceptions through. Writers create missing parent folders first, and moveFile falls back on
 * copyFile when renaming fails.
 */
package zhao.fenbei.ceshi.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** File helpers: time-stamped names, copy, move, delete, text files. */
object FileUtils {

    /** The current time, for unique file names. */
    @JvmStatic
    fun getTimeStamp(): String = formatCurrentTime("yyyyMMddHHmmssSSS")

    @JvmStatic
    fun formatCurrentTime(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    /** The name of the file at the path, without its folder. */
    @JvmStatic
    fun getFileName(path: String?): String = File(path ?: "").name

    @JvmStatic
    fun copyFile(from: String?, to: String): Boolean = try {
        File(to).parentFile?.mkdirs()
        // A null source throws on !!, and like any copy error it is caught and turned into false.
        // Overwrite is true, so an existing target is replaced.
        File(from!!).copyTo(File(to), true)
        true
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun moveFile(from: String, to: String): Boolean {
        File(to).parentFile?.mkdirs()
        // renameTo can fail, for example across file systems. In that case the file is copied, and
        // the source is deleted only if the copy succeeded.
        return File(from).renameTo(File(to)) || (copyFile(from, to) && File(from).delete())
    }

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()

    /**
     * deleteRecursively removes the folder with everything in it. It gives false if any part
     * remains, and a null path also gives false.
     */
    @JvmStatic
    fun deleteDir(path: String?): Boolean = path != null && File(path).deleteRecursively()

    @JvmStatic
    fun writeText(path: String, text: String) {
        File(path).parentFile?.mkdirs()
        File(path).writeText(text)
    }

    @JvmStatic
    fun readText(file: File): String = file.readText()

    /**
     * A null path is not a content URI.
     */
    @JvmStatic
    fun isContentUri(path: String?): Boolean = path?.startsWith("content://") == true
}

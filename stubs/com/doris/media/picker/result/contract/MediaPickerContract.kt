/*
 * Stand-in for the private media picker (not served): it hands the choice to the system's
 * document picker, for the type the options ask for, and copies the picked document into the
 * app's cache, so the app gets a file path and a name.
 */
package com.doris.media.picker.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.contract.ActivityResultContract
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import java.io.File

class MediaPickerContract : ActivityResultContract<MediaPickerParameter, MediaPickerResult>() {
    private var context: Context? = null

    override fun createIntent(context: Context, input: MediaPickerParameter): Intent {
        this.context = context.applicationContext
        return Intent(Intent.ACTION_GET_CONTENT).setType(input.type).addCategory(Intent.CATEGORY_OPENABLE)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): MediaPickerResult {
        val uri = intent?.data
        val ctx = context
        if (resultCode != Activity.RESULT_OK || uri == null || ctx == null) return MediaPickerResult(emptyList())
        if (uri.scheme == "file") return MediaPickerResult(listOf(MediaModel(File(uri.path!!).name, uri.path)))
        val name = displayName(ctx, uri)
        val copy = File(ctx.cacheDir, "picked_" + System.currentTimeMillis() + "_" + name)
        ctx.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
            ?: return MediaPickerResult(emptyList())
        return MediaPickerResult(listOf(MediaModel(name, copy.path)))
    }

    private fun displayName(ctx: Context, uri: Uri): String =
        ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "audio"
}

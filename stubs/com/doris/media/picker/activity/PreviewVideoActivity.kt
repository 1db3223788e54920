/*
 * Stand-in for the private media picker's video preview (not served; a() is the start the app
 * calls): plays the video whose path the preview options hold.
 */
package com.doris.media.picker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter

class PreviewVideoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = intent.getSerializableExtra("MediaPickerPreviewOptions") as? MediaPickerPreviewParameter
        val video = VideoView(this)
        setContentView(video)
        video.setVideoPath(options?.path)
        video.start()
    }

    companion object {
        @JvmStatic
        fun a(context: Context, options: MediaPickerPreviewParameter) {
            context.startActivity(Intent(context, PreviewVideoActivity::class.java).putExtra("MediaPickerPreviewOptions", options))
        }
    }
}

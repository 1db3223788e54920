/*
 * Stand-in for the private media picker's picture preview (not served): shows the picture whose
 * path the "MediaPickerPreviewOptions" extra holds; a tap closes it.
 */
package com.doris.media.picker.activity

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter

class PreviewImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val options = intent.getSerializableExtra("MediaPickerPreviewOptions") as? MediaPickerPreviewParameter
        val image = ImageView(this)
        image.setBackgroundColor(Color.BLACK)
        image.setImageBitmap(BitmapFactory.decodeFile(options?.path))
        image.setOnClickListener { finish() }
        setContentView(image)
    }
}

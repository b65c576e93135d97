/*
 * Builds its layout in code, decodes the picked image down-sampled, cuts a centred window of the
 * wanted ratio, and on confirm writes it as JPEG under the cache's crop folder. crop runs on the
 * main thread inside onCreate; a null result shows a toast and finishes without setting a result.
 */
package com.dalrotia.client.ui.module_province.cb

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

/**
 * Crops the image of the intent's data to the ratio of the RATIO extra ("w:h", default 1:1): the largest
 * centred part of that ratio. Shows it; "确定" answers RESULT_OK with the Uri of the cropped JPEG, "取消"
 * answers RESULT_CANCELED.
 */
class CropImageActivity : AppCompatActivity() {
    private var cropped: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        val cancel = Button(this).apply { text = "取消" }
        val confirm = Button(this).apply { text = "确定" }
        val buttons = LinearLayout(this).apply {
            addView(cancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(confirm, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })
        // A missing data Uri skips crop and counts as a failure.
        cropped = intent.data?.let { crop(it, intent.getStringExtra("RATIO") ?: "1:1") }
        if (cropped == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        image.setImageBitmap(cropped)
        cancel.setOnClickListener { finish() }
        confirm.setOnClickListener {
            val file = File(File(cacheDir, "crop"), "crop_${System.currentTimeMillis()}.jpg")
            file.parentFile?.mkdirs()
            // Quality 90; the current time in the file name gives each confirm its own file.
            FileOutputStream(file).use { cropped!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
            finish()
        }
    }

    private fun crop(uri: Uri, ratio: String): Bitmap? {
        // Parts that do not parse are dropped, so "16:x" leaves one part and the ratio falls back
        // to 1.
        val parts = ratio.split(":").mapNotNull { it.trim().toFloatOrNull() }
        val wanted = if (parts.size == 2 && parts[0] > 0 && parts[1] > 0) parts[0] / parts[1] else 1f
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the size, keeping no pixels; if the stream cannot be opened, no positive size
        // is set and the next check returns null.
        open(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles the sample while halving once more still leaves a side of at least MAX_SIDE:
        // 5000×3000 gives sample 2 (2500 ≥ 2048), and 4 would give 1250×750, so it stops at 2,
        // decoding about 2500×1500.
        while (bounds.outWidth / (sample * 2) >= MAX_SIDE || bounds.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
        val source = open(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        var width = source.width
        // Full width first, full height if that is too tall: 2500×1500 at 1:1 gives height 2500 >
        // 1500, so the window is 1500×1500, 500 from the left.
        var height = (width / wanted).toInt()
        if (height > source.height) {
            height = source.height
            width = (height * wanted).toInt()
        }
        return Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
    }

    /**
     * File Uris are read directly; others go through the content resolver, which may return null.
     */
    private fun open(uri: Uri): InputStream? =
        if (uri.scheme == "file") FileInputStream(uri.path!!) else contentResolver.openInputStream(uri)

    companion object {
        // Each decoded side stays below about twice this.
        private const val MAX_SIDE = 2048
    }
}

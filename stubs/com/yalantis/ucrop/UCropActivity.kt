// Stand-in for uCrop's UCropActivity: crops for real but without a crop screen. It reads the input Uri, keeps the whole
// image (no aspect ratio is asked for; the free-style frame is left as it opens), scales it down to fit the options'
// maximum result size, writes it as JPEG with the options' quality to the output Uri and returns that Uri.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException
import java.io.OutputStream
import kotlin.math.roundToInt

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, crop(intent.extras ?: Bundle())))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }

    @Suppress("DEPRECATION")
    private fun crop(extras: Bundle): Uri {
        val input = extras.getParcelable<Uri>(UCrop.EXTRA_INPUT_URI) ?: throw IllegalArgumentException("No input Uri")
        val output = extras.getParcelable<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: throw IllegalArgumentException("No output Uri")
        val image = contentResolver.openInputStream(input)?.use { BitmapFactory.decodeStream(it) }
            ?: throw IOException("Cannot decode $input")
        val maxWidth = extras.getInt(UCrop.EXTRA_MAX_SIZE_X)
        val maxHeight = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y)
        val scale = if (maxWidth > 0 && maxHeight > 0) minOf(1f, maxWidth.toFloat() / image.width, maxHeight.toFloat() / image.height) else 1f
        val result = if (scale < 1f) {
            Bitmap.createScaledBitmap(image, (image.width * scale).roundToInt().coerceAtLeast(1), (image.height * scale).roundToInt().coerceAtLeast(1), true)
        } else image
        val quality = extras.getInt(UCrop.EXTRA_COMPRESSION_QUALITY, 90)
        openOutput(output).use { if (!result.compress(Bitmap.CompressFormat.JPEG, quality, it)) throw IOException("JPEG encoding failed") }
        return output
    }

    private fun openOutput(uri: Uri): OutputStream =
        if (uri.scheme == "file") File(requireNotNull(uri.path)).outputStream()
        else contentResolver.openOutputStream(uri) ?: throw IOException("Cannot open $uri")
}

// Stand-in for CameraX's ImageCapture: no camera device here; a capture writes a plain picture (a vertical gradient,
// yellow at the top to blue at the bottom, 640 px wide, 4:3 or 16:9) as a JPEG into the requested MediaStore entry.
package androidx.camera.core

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.IOException
import java.util.concurrent.Executor

class ImageCapture private constructor(val flashMode: Int, val captureMode: Int, private val targetAspectRatio: Int) : UseCase() {
    fun takePicture(outputFileOptions: OutputFileOptions, executor: Executor, imageSavedCallback: OnImageSavedCallback) {
        if (camera == null) {
            val error = ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)
            executor.execute { imageSavedCallback.onError(error) }
            return
        }
        try {
            // The JPEG is written on the calling thread before takePicture returns, unlike
            // CameraX, which saves in the background; only the callback goes through executor.
            val uri = outputFileOptions.save(picture())
            executor.execute { imageSavedCallback.onImageSaved(OutputFileResults(uri)) }
        } catch (e: Exception) {
            val error = ImageCaptureException(ERROR_FILE_IO, "Failed to write the picture: ${e.message}", e)
            executor.execute { imageSavedCallback.onError(error) }
        }
    }

    private fun picture(): Bitmap {
        val width = 640
        val height = if (targetAspectRatio == AspectRatio.RATIO_16_9) 360 else 480
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val blue = 255 * y / (height - 1)
            pixels.fill(Color.rgb(255 - blue, 255 - blue, blue), y * width, (y + 1) * width)
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var targetAspectRatio = AspectRatio.RATIO_4_3

        fun setFlashMode(flashMode: Int): Builder = apply { this.flashMode = flashMode }

        fun setCaptureMode(captureMode: Int): Builder = apply { this.captureMode = captureMode }

        fun setTargetAspectRatio(aspectRatio: Int): Builder = apply { targetAspectRatio = aspectRatio }

        fun build(): ImageCapture = ImageCapture(flashMode, captureMode, targetAspectRatio)
    }

    /** Where a capture goes: a new row of [saveCollection] with [contentValues]. */
    class OutputFileOptions private constructor(
        private val contentResolver: ContentResolver,
        private val saveCollection: Uri,
        private val contentValues: ContentValues,
    ) {
        internal fun save(picture: Bitmap): Uri {
            val uri = contentResolver.insert(saveCollection, contentValues) ?: throw IOException("Insert into $saveCollection failed")
            try {
                val out = contentResolver.openOutputStream(uri) ?: throw IOException("Cannot open $uri")
                out.use { if (!picture.compress(Bitmap.CompressFormat.JPEG, 95, it)) throw IOException("JPEG encoding failed") }
            } catch (e: Exception) {
                contentResolver.delete(uri, null, null)
                throw e
            }
            return uri
        }

        /**
         * Only the MediaStore form exists here; CameraX's builder also takes a File or an
         * OutputStream.
         */
        class Builder(
            private val contentResolver: ContentResolver,
            private val saveCollection: Uri,
            private val contentValues: ContentValues,
        ) {
            fun build(): OutputFileOptions = OutputFileOptions(contentResolver, saveCollection, contentValues)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)

        fun onError(exception: ImageCaptureException)
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}

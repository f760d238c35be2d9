/*
 * Handles two activity results for PetBreeds. With type 0 it reads the cropped image from UCrop,
 * scales it to the model's input size, packs its RGB values into a float buffer and runs the
 * interpreter. It then keeps up to three classes scoring above the sensitivity threshold, builds
 * one tile per known breed and records the scores through groomingViewModel. Finally it shows a
 * results dialog or a "can't recognize" dialog, depending on activity.matchCount. Any other type
 * takes a picked image's URI, stores it in activity.photoUri and calls startCropping.
 */
package app.storehelper.ovalscorner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog

import app.storehelper.ovalscorner.utils.Utils

import com.bumptech.glide.Glide
import com.yalantis.ucrop.UCrop

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale

/**
 * Type 0 expects the UCrop result; any other type expects a picked image whose URI is in the
 * result Intent's data.
 */
class PetBreedsResultListener(val activity: PetBreeds, val type: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                // Runs only for a successful result that carries an Intent; a cancelled crop does
                // nothing at all.
                if (result.data != null && result.resultCode == Activity.RESULT_OK) {
                    activity.closeCameraPreview()

                    // UCrop.getOutput reads the cropped image's URI from the result Intent; it can
                    // be null, which the let below allows for.
                    val uri = UCrop.getOutput(result.data!!)
                    // Both preferences are read once here and passed on: dontAskAgain to the Close
                    // button listener and contributeImage to the dialog's show listener.
                    val dontAskAgain = Utils.getBoolean(activity, "dontAskAgain")
                    val image = Utils.getBoolean(activity, "contributeImage")
                    val customView = LayoutInflater.from(activity)
                        .inflate(R.layout.image_preview, null, false)
                    val previewImageView = customView.findViewById<ImageView>(R.id.preview_image)
                    val previewContainer =
                        customView.findViewById<LinearLayout>(R.id.preview_container)

                    // The stream is opened from the content URI, decoded into a full-size bitmap
                    // and closed after decoding.
                    val bitmap: Bitmap? = uri?.let { uriNonNull ->
                        val inputStream = activity.contentResolver.openInputStream(uriNonNull)
                        val decodedBitmap = BitmapFactory.decodeStream(inputStream)
                        inputStream?.close()
                        decodedBitmap
                    }
                    // Stays null when the crop URI is missing or the stream cannot be decoded, and
                    // then the model is not run, so no score passes.
                    val byteBuffer = bitmap?.let { bitmapNonNull ->
                        val resizedBitmap = Bitmap.createScaledBitmap(
                            bitmapNonNull, activity.inputSize, activity.inputSize, true
                        )

                        // Each pixel gives three 4-byte floats, so the size is 4 × side × side ×
                        // 3; for example an inputSize of 224 gives 602,112 bytes.
                        ByteBuffer.allocateDirect(4 * activity.inputSize * activity.inputSize * 3)
                            .apply {
                                // The buffer is written in the device's native byte order, which
                                // is how the interpreter reads floats from a direct buffer.
                                order(ByteOrder.nativeOrder())
                                val intValues =
                                    IntArray(activity.inputSize * activity.inputSize)
                                // getPixels fills the array row by row with packed ARGB ints,
                                // starting at the top-left corner with a stride of inputSize.
                                resizedBitmap.getPixels(
                                    intValues,
                                    0,
                                    activity.inputSize,
                                    0,
                                    0,
                                    activity.inputSize,
                                    activity.inputSize
                                )
                                // Unscaled channel values in RGB order
                                for (pixelValue in intValues) {
                                    // Bits 16–23 hold red, 8–15 green and 0–7 blue; for 0xFF336699
                                    // the floats written are 51.0, 102.0 and 153.0, and alpha is
                                    // dropped.
                                    putFloat(
                                        ((pixelValue shr 16 and 0xFF) / 1.0f)
                                    )
                                    putFloat(
                                        ((pixelValue shr 8 and 0xFF) / 1.0f)
                                    )
                                    putFloat(
                                        ((pixelValue and 0xFF) / 1.0f)
                                    )
                                }
                            }
                    }

                    // One output row holding one score per class; it stays all zeros when the
                    // model is not run.
                    val output = Array(1) { FloatArray(activity.numClasses) }
                    if (byteBuffer != null) activity.interpreter.run(byteBuffer, output)

                    // The slider value is turned into a fraction, for example 60 becomes 0.6.
                    val sensitivity = activity.sensitivity / 100.0f

                    // Scores must be strictly above the threshold, so with 0.6 a score of exactly
                    // 0.6 is dropped. The remaining scores are sorted highest first and at most
                    // three are kept, each paired with its index into classNames.
                    val topMatches: MutableList<Pair<Int, Float>> =
                        output[0].withIndex().map { (index, value) ->
                            Pair(index, value)
                        }.filter { (_, value) ->
                            value > sensitivity
                        }.sortedByDescending { (_, value) ->
                            value
                        }.take(3).toMutableList()

                    // The number of matches that passed decides between the results dialog and the
                    // "can't recognize" dialog below.
                    activity.matchCount = topMatches.size

                    val screenWidth = activity.resources.displayMetrics.widthPixels
                    previewContainer.removeAllViews() // Clear previous views if any
                    // Each tile is the screen width divided by 3.5, so 1080 px gives 308 px, which
                    // leaves room for three tiles in a row.
                    val imageWidth = (screenWidth / 3.5).toInt()

                    val stringBuilder = StringBuilder()
                    for ((index, percentage) in topMatches) {
                        // Locale.US keeps a dot as the decimal separator; a score of 0.8734 shows
                        // as the breed name, a line break, then 87.34%.
                        val label = activity.classNames[index] + "\n" +
                            String.format(Locale.US, "%.2f%%", percentage * 100)
                        // The same score also goes into a one-line form such as "Beagle - 87.34%",
                        // and these are joined with commas for the record and the preview dialog.
                        val breedID = String.format(
                            Locale.US, "%s - %.2f%%", activity.classNames[index],
                            percentage * 100
                        )
                        if (stringBuilder.isNotEmpty()) stringBuilder.append(", ")
                        stringBuilder.append(breedID) // Append breedID to the stringBuilder

                        // A match with no breed of the same name in filteredBreeds still appears
                        // in the joined text but gets no tile.
                        val breed = activity.filteredBreeds.find { it.name == activity.classNames[index] }
                        if (breed != null) {
                            val imageView = LayoutInflater.from(activity)
                                .inflate(R.layout.image_item, null, false)

                            val imageViewItem = imageView.findViewById<ImageView>(
                                R.id.preview_item
                            ) // Get the ImageView from the inflated layout
                            val textViewItem = imageView.findViewById<TextView>(
                                R.id.preview_item_label
                            )
                            textViewItem.text = label
                            // Load image using Glide
                            Glide.with(activity)
                                .load(breed.imgUrl)
                                .into(imageViewItem)

                            // Set an OnClickListener to handle clicks on each imageView
                            imageView.setOnClickListener(
                                AnimatedClickListener(2, activity, activity.classNames[index])
                            )

                            val layoutParams = LinearLayout.LayoutParams(
                                imageWidth, LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            imageView.layoutParams = layoutParams
                            previewContainer.addView(imageView)
                        }
                    }
                    // The scores are recorded even when nothing matched, in which case the text
                    // passed is empty.
                    activity.groomingViewModel.recordProbabilities(
                        activity.userId, activity.userName, stringBuilder.toString()
                    )
                    // The two checks on matchCount exclude each other, so exactly one of the two
                    // dialogs appears.
                    if (activity.matchCount != 0) {
                        val alertDialog = AlertDialog.Builder(activity)
                            .setView(customView)
                            .setPositiveButton(
                                "Close", ContributeImagesClickListener(activity, dontAskAgain)
                            )
                            .create()

                        // The show listener gets the dialog, the crop URI, the joined text and the
                        // contributeImage flag, so its work on the preview starts only once the
                        // dialog is on screen.
                        alertDialog.setOnShowListener(
                            PreviewDialogShowListener(
                                alertDialog,
                                activity,
                                previewImageView,
                                uri,
                                stringBuilder.toString(),
                                image
                            )
                        )

                        // Non-cancelable, so the dialog closes only through Close, which runs
                        // ContributeImagesClickListener.
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                    }
                    if (activity.matchCount == 0) Utils.showMaterialDialog(
                        activity,
                        "Can't recognize or dog image is not found",
                        "Please load a clearer dog image",
                        "Ok",
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                }
            }

            else -> {
                // A successful pick stores the URI on the activity and then calls startCropping; a
                // result without a URI only shows a toast.
                if (result != null && result.resultCode == Activity.RESULT_OK) {
                    val data = result.data
                    activity.photoUri = data!!.data
                    if (activity.photoUri != null) {
                        activity.startCropping()
                    } else {
                        Utils.toastShort(activity.baseContext, "Image not found")
                    }
                }
            }
        }
    }
}

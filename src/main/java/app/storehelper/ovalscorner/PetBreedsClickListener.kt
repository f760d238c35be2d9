/*
 * Handles clicks on the PetBreeds screen, with the constructor's type choosing the action: 0 opens
 * the sensitivity and image-source dialog, 1 saves a photo to MediaStore, 2 switches between front
 * and back camera, 3 explains sensitivity, 4 toggles the torch, and any other value steps the
 * flash mode. Every branch reads or writes state held on the activity, such as sensitivity,
 * cameraSelector, torchOn, flashMode and imageCapture, so the activity must have those ready
 * before the matching button is clicked. Type 0 builds a type 3 listener for its own tooltip.
 */
package app.storehelper.ovalscorner

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.core.content.ContextCompat

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider

import java.util.Date

/**
 * One class serves several buttons, and type is fixed at construction, so each button needs its
 * own instance with the right code; any code outside 0 to 4 falls to the flash branch.
 */
class PetBreedsClickListener(val activity: PetBreeds,
                             val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val dialogView: View = LayoutInflater.from(activity)
                    .inflate(R.layout.seekbar, null, false)
                val slider = dialogView.findViewById<Slider>(R.id.sensitivity_slider)
                val radioGroup = dialogView.findViewById<RadioGroup>(R.id.image_source_radio_group)
                val tooltip = dialogView.findViewById<TextView>(R.id.btn_sensitivity)
                // The tooltip inside the dialog gets a fresh listener of type 3, so the
                // explanation opens on top of this dialog without closing it.
                tooltip.setOnClickListener(PetBreedsClickListener(activity, 3))
                // The slider starts from activity.sensitivity as it stands when the dialog opens.
                slider.value = activity.sensitivity

                // Only the Ok button passes the slider and radio group on to ActionClickListener;
                // Cancel just closes, and setCancelable(false) stops back presses and outside taps
                // from closing the dialog.
                MaterialAlertDialogBuilder(activity)
                    .setTitle("Dog Breed Finder")
                    .setView(dialogView)
                    .setPositiveButton(
                        "Ok",
                        ActionClickListener(activity, slider, radioGroup, 0)
                    )
                    .setNegativeButton("Cancel", null)
                    .setCancelable(false)
                    .show()
            }

            1 -> {
                // Create time stamped name and MediaStore entry.
                val name = Date()
                    .time.toString()
                // The display name is the epoch time in milliseconds plus .jpg, so each capture
                // gets a new name unless two land in the same millisecond.
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "$name.jpg")
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    // RELATIVE_PATH exists only from API 29 on, so on older devices the row is
                    // created without it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        put(
                            MediaStore.Images.Media.RELATIVE_PATH,
                            "Pictures/CameraX-Image"
                        )
                    }
                }
                // The options point at the external images collection, so a MediaStore row is
                // created from contentValues and ImageCapture writes the JPEG into it.
                val outputOptions = ImageCapture.OutputFileOptions
                    .Builder(
                        activity.contentResolver,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        contentValues
                    )
                    .build()
                // imageCapture must already be set, or the !! throws; the outcome is delivered on
                // the main thread to PhotoSaveCallback.
                activity.imageCapture!!.takePicture(
                    outputOptions,
                    ContextCompat.getMainExecutor(activity),
                    PhotoSaveCallback(activity)
                )
            }

            2 -> {
                // Toggle between FRONT and BACK camera
                activity.cameraProviderPhoto.unbindAll()
                // Use cases are unbound first and bound again for the new selector. Any selector
                // other than the default front one is replaced by the front one, so the toggle
                // only alternates cleanly between the two defaults.
                activity.cameraSelector =
                    if (activity.cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA)
                        CameraSelector.DEFAULT_BACK_CAMERA else CameraSelector.DEFAULT_FRONT_CAMERA
                activity.bindCameraToLifecycle()
            }

            3 -> {
                // Instructions on how to interpret the sensitivity.
                MaterialAlertDialogBuilder(activity)
                    .setMessage(
                        "The sensitivity level controls how selective the " +
                                "Dog Breed Finder is. " +
                                "A higher sensitivity means the app will only consider matches with a " +
                                "high probability of accuracy. " +
                                "For example, setting it to a high value (e.g., 90) makes the app " +
                                "very selective, only showing breeds it's highly confident about. " +
                                "On the other hand, a lower value (e.g., 20) allows for a broader range of " +
                                "suggested breeds, including those with less certainty." +
                                " \n\nJust for fun: setting the sensitivity too low might find a dog breed match even if you take pictures of your lovely friends!"
                    )
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

            4 -> {
                // Check if the Torch (flash) is available
                if (activity.camera!!.cameraInfo.hasFlashUnit()) {
                    // The torch state is flipped first so the control and the icon both use the
                    // new value.
                    activity.torchOn = !activity.torchOn
                    activity.camera!!.cameraControl.enableTorch(activity.torchOn)
                    // The icon follows the new state: baseline_highlight_24 when on,
                    // baseline_highlight_20 when off.
                    activity.binding.torchButton.setImageResource(
                        if (activity.torchOn) R.drawable.baseline_highlight_24
                        else R.drawable.baseline_highlight_20
                    )
                } else {
                    // On a device without a flash unit torchOn is left unchanged and only this
                    // toast appears.
                    Toast.makeText(activity, "Torch is not available on this device", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            else -> {
                // Flash cycles OFF to AUTO to ON and back to OFF, with the button icon updated to
                // match; a mode outside these three stays as it is, though the capture use case
                // below is still rebuilt.
                when (activity.flashMode) {
                    ImageCapture.FLASH_MODE_OFF -> {
                        activity.flashMode = ImageCapture.FLASH_MODE_AUTO
                        activity.binding.flashButton.setImageResource(R.drawable.baseline_flash_auto_auto)
                    }
                    ImageCapture.FLASH_MODE_AUTO -> {
                        activity.flashMode = ImageCapture.FLASH_MODE_ON
                        activity.binding.flashButton.setImageResource(R.drawable.baseline_flash_on_on)
                    }
                    ImageCapture.FLASH_MODE_ON -> {
                        activity.flashMode = ImageCapture.FLASH_MODE_OFF
                        activity.binding.flashButton.setImageResource(R.drawable.baseline_flash_off_off)
                    }
                }
                // A new ImageCapture carrying the current flash mode replaces the old one, with a
                // 4:3 target ratio and minimum-latency capture.
                activity.imageCapture = ImageCapture.Builder()
                    .setTargetAspectRatio(AspectRatio.RATIO_4_3)
                    .setFlashMode(activity.flashMode)
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
                // Runs after imageCapture is replaced, so setupCamera is called with the new
                // instance already on the activity.
                activity.setupCamera(activity.cameraProviderPhoto)
            }
        }
    }
}

/*
 * Handles a dialog button press in one of two modes picked by the constructor's action code. With
 * 0 it reads a sensitivity Slider and a camera/gallery RadioGroup from a PetBreeds screen and
 * stores the sensitivity. It then starts the camera preview, asks for camera permission or
 * launches an image picker. With any other code it treats extra as a TimeSlot on a
 * GroomingSchedule and uses the pressed item index to open an edit form, share the booking as
 * text, or ask to delete it. The untyped extra and extraTwo are cast per mode, so a caller must
 * pass objects that match the action it chose.
 */
package app.storehelper.ovalscorner

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.storehelper.ovalscorner.adapters.BookingDeleteClickListener
import app.storehelper.ovalscorner.loyaltycard.BookingEditClickListener
import app.storehelper.ovalscorner.loyaltycard.DatePickerClickListener
import app.storehelper.ovalscorner.loyaltycard.DropDownClickListener
import app.storehelper.ovalscorner.loyaltycard.GroomingSchedule
import app.storehelper.ovalscorner.model.TimeSlot
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import java.util.Calendar
import java.util.Locale

/**
 * extra and extraTwo only get their real types through the casts in onClick, so passing objects
 * that don't match the action fails with ClassCastException when the button is pressed, not when
 * the listener is built.
 */
class ActionClickListener(
    private val activity: AppCompatActivity,
    private val extra: Any,
    private val extraTwo: Any,
    private val action: Int
): DialogInterface.OnClickListener {

    /**
     * In mode 0 the value of which is ignored, so any button of the dialog runs the same logic; in
     * the schedule mode it selects the list item, and only 0, 1 and 2 do anything.
     */
    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        when(action) {
            // Pet Breeds
            // activity: PetBreeds, extra: Slider, extraTwo: RadioGroup
            // Saves the detection sensitivity, then opens the camera or the gallery
            // If camera, open using camera, If gallery, open using gallery
            0 -> {
                val activity = activity as PetBreeds
                val sensitivitySlider = extra as Slider
                val radioGroup = extraTwo as RadioGroup
                // toInt().toFloat() drops the fraction, so the stored value is always a whole
                // number; for example a slider at 3.6 stores 3.0 and 0.75 stores 0.0.
                activity.sensitivity = sensitivitySlider.value.toInt().toFloat()
                Utils.putFloat(activity, "selectedSensitivity", activity.sensitivity)
                // When nothing is checked, checkedRadioButtonId is -1 and the option becomes -1;
                // that skips both branches below, so only the sensitivity is saved.
                val option = when(radioGroup.checkedRadioButtonId) {
                    R.id.rb_camera -> 0
                    R.id.rb_gallery -> 1
                    else -> -1
                }
                if (option == 0) {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // The provider future resolves asynchronously and its listener runs on the
                        // main executor, while the layout switch below happens at once, before the
                        // camera is bound.
                        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)
                        cameraProviderFuture.addListener({
                            activity.setupCamera(cameraProviderFuture.get())
                        }, ContextCompat.getMainExecutor(activity))
                        // Switches the screen into capture mode: the preview, capture button and
                        // focus indicator are shown, and the image, result and info panels are
                        // hidden.
                        activity.binding.cameraLayout.visibility = View.VISIBLE
                        activity.binding.imageLayout.visibility = View.GONE
                        activity.binding.btnCapture.visibility = View.VISIBLE
                        activity.binding.resultLayout.visibility = View.GONE
                        activity.binding.infoLayout.visibility = View.GONE
                        activity.binding.tapToFocus.visibility = View.VISIBLE
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                        // Reached when the platform says a rationale should be shown, such as
                        // after an earlier denial; OK hands off to PetBreedsDialogClickListener
                        // with code 1 and Cancel to DismissClickListener.
                        MaterialAlertDialogBuilder(activity)
                            .setTitle("Permission needed")
                            .setMessage("This permission is needed to take photos")
                            .setPositiveButton("OK", PetBreedsDialogClickListener(activity, 1))
                            .setNegativeButton("Cancel", DismissClickListener(0))
                            .show()
                    } else {
                        // The outcome arrives in the activity's permission callback under
                        // cameraRequestCode; this branch itself does not open the camera
                        // afterwards.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            activity.cameraRequestCode
                        )
                    }
                } else if (option == 1) {
                    val pickIntent = Intent()
                    pickIntent.setType("image/*")
                    pickIntent.setAction(Intent.ACTION_GET_CONTENT)
                    activity.pickImageLauncher.launch(pickIntent)
                }
            }
            // schedule
            else -> {
                // In schedule mode, extraTwo is a Ref holder for the list dialog; its element is
                // read only when item 2 is chosen, so it reflects what the holder contains at
                // click time.
                val activity = activity as GroomingSchedule
                val appointment = extra as TimeSlot
                val alertDialog = extraTwo as Ref.ObjectRef<AlertDialog>
                // Throws IllegalStateException for a slot without booking details, before any UI
                // is touched.
                checkNotNull(appointment.bookingDetails)
                when(which) {
                    0 -> {
                        activity.progressBarManager.showProgress()
                        val builder = MaterialAlertDialogBuilder(activity)
                        val inflater = activity.layoutInflater
                        val dialogLayout = inflater.inflate(R.layout.dialog_appointment_book, null)
                        // book appointment edit texts
                        val edtTxtOwner = dialogLayout.findViewById<TextInputEditText>(R.id.edt_owner)
                        val edtTxtAppoint = dialogLayout.findViewById<TextInputEditText>(R.id.edt_booking_date)
                        val edtTxtContactNum = dialogLayout.findViewById<TextInputEditText>(R.id.edt_number)
                        val edtTxtAddress = dialogLayout.findViewById<TextInputEditText>(R.id.edt_address)
                        val edtTxtPetType = dialogLayout.findViewById<AutoCompleteTextView>(R.id.edt_pet)
                        val edtTxtPetName = dialogLayout.findViewById<TextInputEditText>(R.id.edt_pet_name)
                        val edtTxtBreed = dialogLayout.findViewById<AutoCompleteTextView>(R.id.edt_breed)
                        val txtLayoutBreed = dialogLayout.findViewById<TextInputLayout>(R.id.input_layout_breed)
                        val edtTxtAge = dialogLayout.findViewById<TextInputEditText>(R.id.edt_pet_age)
                        val edtTxtGender = dialogLayout.findViewById<AutoCompleteTextView>(R.id.edt_pet_gender)
                        val edtTxtBirthday = dialogLayout.findViewById<TextInputEditText>(R.id.edt_birthday)
                        val txtLayoutBDay = dialogLayout.findViewById<TextInputLayout>(R.id.input_layout_birthday)
                        val edtTxtService = dialogLayout.findViewById<AutoCompleteTextView>(R.id.edt_service)
                        val edtTxtTime = dialogLayout.findViewById<AutoCompleteTextView>(R.id.edt_time)
                        // Used only by the read-only path below, which locks every field in this
                        // list when the booking isn't pending.
                        val editFields = listOf(
                            edtTxtOwner,
                            edtTxtContactNum,
                            edtTxtAddress,
                            edtTxtPetType,
                            edtTxtPetName,
                            edtTxtBreed,
                            edtTxtAge,
                            edtTxtGender,
                            edtTxtBirthday,
                            edtTxtService,
                            edtTxtTime,
                            edtTxtAppoint
                        )
                        // The original start time is passed to BookingEditClickListener alongside
                        // the editable time field, so the booked slot stays available even after
                        // the user picks another time.
                        val currentTime = appointment.bookingDetails.startTime
                        // edt text data
                        edtTxtOwner.setText(appointment.bookingDetails.owner)
                        edtTxtAppoint.setText(appointment.bookingDetails.bookingDate)
                        edtTxtContactNum.setText(appointment.bookingDetails.ownerNum)
                        edtTxtAddress.setText(appointment.bookingDetails.ownerAdd)
                        edtTxtPetType.setText(appointment.bookingDetails.petType)
                        edtTxtPetName.setText(appointment.bookingDetails.petName)
                        edtTxtBreed.setText(appointment.bookingDetails.petBreed)
                        edtTxtAge.setText(appointment.bookingDetails.petAge)
                        edtTxtGender.setText(appointment.bookingDetails.petGender)
                        edtTxtBirthday.setText(appointment.bookingDetails.petBday)
                        edtTxtService.setText(appointment.bookingDetails.service)
                        edtTxtTime.setText(currentTime)
                        // The birthday picker opens on today's date, not on the stored birthday.
                        val cal = Calendar.getInstance()
                        val year = cal.get(Calendar.YEAR)
                        val month = cal.get(Calendar.MONTH)
                        val day = cal.get(Calendar.DAY_OF_MONTH)
                        txtLayoutBDay.setEndIconOnClickListener(DatePickerClickListener(
                            activity, year, month, day, edtTxtBirthday, 1)
                        )
                        // show dropdowns
                        txtLayoutBreed.setEndIconOnClickListener(
                            DropDownClickListener(edtTxtBreed, 1)
                        )
                        // set adapters
                        if (appointment.bookingDetails.owner.isEmpty())
                            // An empty stored owner is replaced with the activity's userName; a
                            // non-empty owner set above is kept.
                            edtTxtOwner.setText(activity.userName)
                        // Each dropdown takes its choices from adapter instances held by
                        // GroomingSchedule, so every edit dialog reuses the same adapters.
                        edtTxtPetType.setAdapter(activity.petAdapter)
                        edtTxtGender.setAdapter(activity.genderAdapter)
                        edtTxtService.setAdapter(activity.serviceAdapter)
                        edtTxtTime.setAdapter(activity.timeAdapter)
                        edtTxtBreed.setAdapter(activity.breedAdapter)
                        // set dialog layout
                        builder.setView(dialogLayout)
                        // Only a "pending" booking gets Book, Cancel and Delete; any other status
                        // gets a single Close button and a locked form. The buttons are registered
                        // with null listeners and wired after show(). Setting a Button's own click
                        // listener replaces the dialog's built-in handler, so a press does not
                        // dismiss the dialog automatically.
                        if(appointment.bookingDetails.status == "pending") {
                            // button logic
                            builder.setPositiveButton(activity.getString(R.string.book).uppercase(Locale.getDefault()), null)
                            builder.setNegativeButton(activity.getString(R.string.cancel).uppercase(Locale.getDefault()), null)
                            builder.setNeutralButton(activity.getString(R.string.delete).uppercase(Locale.getDefault()), null)
                        } else {
                            builder.setNegativeButton(activity.getString(R.string.close).uppercase(Locale.getDefault()), null)
                            for (editText in editFields) {
                                // Fields that are neither focusable nor clickable can't be typed
                                // into; the four dropdown fields are also disabled below so their
                                // lists can't open.
                                editText.isFocusable = false
                                editText.isClickable = false
                            }
                            edtTxtTime.isEnabled = false
                            edtTxtPetType.isEnabled = false
                            edtTxtGender.isEnabled = false
                            edtTxtService.isEnabled = false
                        }
                        val dialog = builder.create()
                        dialog.show()
                        // AlertDialog creates its buttons only during show(), which is why the
                        // lookup comes after dialog.show().
                        val dialogButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        dialogButton.setOnClickListener(
                            BookingEditClickListener(
                                activity,
                                dialogLayout,
                                edtTxtTime,
                                edtTxtOwner,
                                edtTxtContactNum,
                                edtTxtAddress,
                                edtTxtPetType,
                                edtTxtPetName,
                                edtTxtAge,
                                edtTxtGender,
                                edtTxtBreed,
                                edtTxtService,
                                currentTime,
                                appointment,
                                dialog
                            )
                        )
                        // The neutral Delete button gets BookingDeleteClickListener with mode 1
                        // and receives this edit dialog rather than the list dialog held in
                        // extraTwo.
                        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(
                            BookingDeleteClickListener(
                                activity,
                                appointment,
                                dialog,
                                1
                            )
                        )
                        activity.progressBarManager.hideProgress()
                    }
                    1 -> {
                        // The shared text takes its date from the screen's edtDate field, not from
                        // the record's bookingDate. trimIndent strips the raw string's common
                        // leading indent, so each line starts at column zero.
                        activity.showSendAppointmentDialog(
                            """
                                Appointment: ${activity.binding.edtDate.text} @ ${appointment.bookingDetails.startTime}
                                Owner: ${appointment.bookingDetails.owner}
                                Number: ${appointment.bookingDetails.ownerNum}
                                Address: ${appointment.bookingDetails.ownerAdd}
                                Name: ${appointment.bookingDetails.petName}
                                Age: ${appointment.bookingDetails.petAge}
                                Breed - ${appointment.bookingDetails.petBreed}
                                Service - ${appointment.bookingDetails.service}
                                """.trimIndent()
                        )
                    }
                    2 -> {
                        // The delete confirmation receives the list dialog read from the Ref
                        // holder now, not a value captured when the listener was built.
                        activity.showDeleteAppointmentDialog(appointment.bookingDetails, alertDialog.element)
                    }
                }
            }
        }

    }

}

/*
 * Handles the save button of the edit-booking dialog. Once GroomingSchedule.validateFields accepts
 * the dialog, it reads every input into a new BookingDetails and builds a text summary of the
 * appointment. If the start time differs from oldStartTime, it only asks for confirmation and
 * passes the new details, the old start, the slot and the dialog to
 * GroomingScheduleBookingEditAction. If the start time is unchanged, it books directly through the
 * schedule's view model under the current date key and groomer. The dialog is dismissed here only
 * on the unchanged-time path.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.TimeSlot
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale

class BookingEditClickListener(
    private val schedule: GroomingSchedule,
    private val dialogLayout: View,
    private val edtTime: AutoCompleteTextView,
    private val edtOwner: TextInputEditText,
    private val edtNumber: TextInputEditText,
    private val edtAddress: TextInputEditText,
    private val edtPet: AutoCompleteTextView,
    private val edtName: TextInputEditText,
    private val edtAge: TextInputEditText,
    private val edtGender: AutoCompleteTextView,
    private val edtBreed: AutoCompleteTextView,
    private val edtService: AutoCompleteTextView,
    private val oldStartTime: String,
    private val timeSlot: TimeSlot,
    private val dialog: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // When validation fails, nothing is read or saved: the dialog stays open and a toast asks
        // for the missing input.
        if (GroomingSchedule.validateFields(dialogLayout)) {
            val selectedStartTime = edtTime.text.toString()
            val selectedEndTime = GroomingSchedule.addDurationToTime(selectedStartTime)

            val ownerName = edtOwner.text.toString()
            val ownerNo = edtNumber.text.toString()
            val address = edtAddress.text.toString()
            val petType = edtPet.text.toString()
            val petName = edtName.text.toString()
            val age = edtAge.text.toString()
            val gender = edtGender.text.toString()
            val breed = edtBreed.text.toString()
            val service = edtService.text.toString()

            // gpsLocation keeps the location already stored on the slot's booking. It falls back
            // to the schedule's current locationStatus only when the slot has no booking details
            // or no location. The birthday is read straight from the layout by id rather than from
            // a constructor field. Duration and status are fixed at "01:00" and "pending" whatever
            // was edited.
            val bookingDetails = BookingDetails(
                userId = schedule.userId,
                owner = ownerName,
                bookingDate = schedule.selectedDateText,
                ownerNum = ownerNo,
                ownerAdd = address,
                gpsLocation = timeSlot.bookingDetails?.gpsLocation ?: schedule.locationStatus,
                petType = petType,
                petName = petName,
                petAge = age,
                petGender = gender,
                petBreed = breed,
                petBday = dialogLayout.findViewById<TextInputEditText>(R.id.edt_birthday).text.toString(),
                service = service,
                startTime = edtTime.text.toString(),
                endTime = selectedEndTime,
                duration = "01:00",
                status = "pending"
            )

            // The date shown in this summary is the text of the schedule's date field, not
            // bookingDate.
            val appointmentMessage = """
                            
                            Appointment: ${schedule.binding.edtDate.text} @ $selectedStartTime
                            Owner: $ownerName
                            Number: $ownerNo
                            Address: $address
                            Name: $petName
                            Age: $age
                            Breed - $breed
                            Service - $service
                        """.trimIndent()

            // Moving a booking needs confirmation. GroomingScheduleBookingEditAction gets the old
            // start and the slot so it can handle the old slot and the new one.
            if (oldStartTime != selectedStartTime) {
                val message =
                    "You changed your schedule from $oldStartTime to $selectedStartTime. Save changes?"

                Utils.showMaterialDialog(
                    schedule, "Change Schedule?", message,
                    schedule.getString(R.string.save).uppercase(Locale.getDefault()),
                    GroomingScheduleBookingEditAction(
                        schedule = schedule,
                        startTime = oldStartTime,
                        timeSlot = timeSlot,
                        service = selectedStartTime,
                        details = bookingDetails,
                        dialog = dialog
                    ),
                    schedule.getString(R.string.cancel).uppercase(Locale.getDefault()),
                    null,
                    null,
                    null
                )
            } else {
                // With an unchanged start time, the booking is written and the send-appointment
                // prompt shown only when the new details are not equal to those on the slot by
                // BookingDetails' equals. A save with no edits just closes the dialog.
                if (timeSlot.bookingDetails != bookingDetails) {
                    schedule.viewModel.bookService(
                        schedule.yearMonthDateKey,
                        schedule.selectedGroomer,
                        selectedStartTime,
                        bookingDetails
                    )
                    // The summary is offered for sending only after the booking has been handed to
                    // the view model.
                    schedule.showSendAppointmentDialog(appointmentMessage)
                }
                dialog.dismiss()
            }
        } else {
            Toast.makeText(
                schedule,
                "Please fill in all fields",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/*
 * Handles the save button of the new-booking dialog. It validates the fields, lets the schedule
 * reject the start time, then checks every half-hour step from the chosen start up to its computed
 * end against the schedule's booked slots. Only when none of those steps is booked does it build a
 * BookingDetails and store it on the schedule. It then shows the send-appointment prompt, books
 * through the view model under the current date key and groomer, and dismisses the dialog. Any
 * failed check returns without dismissing, with a toast for empty fields or an overlap.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.storehelper.ovalscorner.model.BookingDetails
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BookingSaveClickListener(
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
    private val oldStartTime: String?,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if(GroomingSchedule.validateFields(dialogLayout)){
            val selectedStartTime = edtTime.text.toString()
            val selectedEndTime = GroomingSchedule.addDurationToTime(selectedStartTime)

            // Stops before the range check when the schedule's rejectInvalidTime returns true; the
            // dialog stays open.
            if(schedule.rejectInvalidTime(selectedStartTime)) return

            // Every half-hour slot start between the selected start and end time
            val intervals = mutableListOf<String>()
            // Both sides are compared as HH:mm strings, so the loop ends only when a 30-minute
            // step formats exactly to selectedEndTime; the end has to lie on that grid after the
            // start. For a start of 09:00 and an end of 10:00, the list holds 09:00 and 09:30, and
            // the end itself is excluded.
            val sdfInput = SimpleDateFormat("HH:mm", Locale.getDefault())
            val calendar = Calendar.getInstance()
            calendar.time = sdfInput.parse(selectedStartTime)!!

            while (sdfInput.format(calendar.time) != selectedEndTime) {
                intervals.add(sdfInput.format(calendar.time))
                calendar.add(Calendar.MINUTE, 30)
            }

            // A slot counts as a clash only if it is booked and its startTime is one of the listed
            // steps. A booked slot starting exactly at the end time does not block the booking.
            val isInRangeBooked = schedule.timeSlotsList.any { it.isBooked && intervals.contains(it.startTime) }
            if(!isInRangeBooked){
                val ownerName = edtOwner.text.toString()
                val ownerNo = edtNumber.text.toString()
                val address = edtAddress.text.toString()
                val petType = edtPet.text.toString()
                val petName = edtName.text.toString()
                val age = edtAge.text.toString()
                val gender = edtGender.text.toString()
                val breed = edtBreed.text.toString()
                val service = edtService.text.toString()

                // The details are kept on the schedule, not only in a local, and are passed from
                // there to bookService. The location comes from the schedule's current
                // locationStatus, and duration and status are fixed at "01:00" and "pending".
                schedule.bookingDetails = BookingDetails(
                    userId = schedule.userId,
                    owner = ownerName,
                    bookingDate = schedule.selectedDateText,
                    ownerNum = ownerNo,
                    ownerAdd = address,
                    gpsLocation = schedule.locationStatus,
                    petType = petType,
                    petName = petName,
                    petAge = age,
                    petGender = gender,
                    petBreed = breed,
                    service = service,
                    startTime = selectedStartTime,
                    endTime = selectedEndTime,
                    duration = "01:00",
                    status = "pending"
                )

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

                schedule.showSendAppointmentDialog(appointmentMessage)

                schedule.viewModel.bookService(
                    schedule.yearMonthDateKey,
                    schedule.selectedGroomer,
                    selectedStartTime,
                    schedule.bookingDetails
                )

                dialog.dismiss()
            } else {
                Toast.makeText(schedule, "One or more timeslots within the range is already booked", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(schedule, "Please fill in all fields", Toast.LENGTH_SHORT).show()
        }
    }
}

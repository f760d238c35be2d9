/*
 * Runs as a no-argument function object that edits a booking. It deletes the slot's current
 * booking under the schedule's date key and groomer, books the edited details for the given
 * service, and then closes the dialog.
 */
package app.storehelper.ovalscorner.loyaltycard

import androidx.appcompat.app.AlertDialog

import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.TimeSlot

// Edit action
internal class GroomingScheduleBookingEditAction(
    private val schedule: GroomingSchedule,
    private val startTime: String,
    private val timeSlot: TimeSlot,
    private val service: String,
    private val details: BookingDetails,
    private val dialog: AlertDialog
) : () -> Unit {
    /**
     * Both calls read the key and the groomer at run time. The delete uses the pet name from the
     * slot's existing booking, which the !! requires to be present.
     */
    override fun invoke() {
        // Delete the original booking, then book the edited details
        schedule.viewModel
            .deleteBooking(schedule.yearMonthDateKey, schedule.selectedGroomer, startTime, timeSlot.bookingDetails!!.petName)
        schedule.viewModel
            .bookService(
                schedule.yearMonthDateKey,
                schedule.selectedGroomer,
                service,
                details
            )
        dialog.dismiss()
    }
}

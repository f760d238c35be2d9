package app.storehelper.ovalscorner.adapters

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.storehelper.ovalscorner.loyaltycard.GroomingSchedule
import app.storehelper.ovalscorner.model.TimeSlot

/**
 * Delete button of the booking form: asks first, then deletes the slot's booking and closes the
 * form. Every kind does the same.
 */
class BookingDeleteClickListener(
    private val schedule: GroomingSchedule,
    private val timeSlot: TimeSlot,
    private val dialog: AlertDialog,
    kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Only for a booked slot: a null bookingDetails throws here. The form dialog is passed so
        // it can close after deleting.
        schedule.showDeleteAppointmentDialog(timeSlot.bookingDetails!!, dialog)
    }
}

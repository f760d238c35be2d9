/*
 * Describes one time slot; bookingDetails defaults to a new BookingDetails() rather than null.
 */
package app.storehelper.ovalscorner.model

data class TimeSlot(
    val startTime: String,
    val endTime: String,
    val isBooked: Boolean = false,
    val bookingDetails: BookingDetails? = BookingDetails()
)

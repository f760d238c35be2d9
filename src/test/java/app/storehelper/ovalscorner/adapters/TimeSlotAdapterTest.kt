package app.storehelper.ovalscorner.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import app.storehelper.ovalscorner.model.BookingDetails
import app.storehelper.ovalscorner.model.TimeSlot
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TimeSlotAdapterTest {
    /**
     * One slot, with the current user "me" and a listener that ignores clicks.
     */
    private fun bind(slot: TimeSlot): TimeSlotAdapter.TimeSlotViewHolder {
        val adapter = TimeSlotAdapter(mutableListOf(slot), "me", object : TimeSlotAdapter.TimeSlotClickListener {
            override fun onTimeSlotClick(timeSlot: TimeSlot, position: Int) {}
        })
        // The FrameLayout only serves as the parent for inflating the row.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        return holder
    }

    @Test
    fun pendingSlotIsOrangeAndShowsThePetOnlyToItsOwner() {
        val own = bind(TimeSlot("09:00", "10:00", true, BookingDetails(userId = "me", petName = "Rex")))
        assertEquals("09:00", own.timeRangeTextView.text.toString())
        assertEquals("Rex (pending)", own.statusText.text.toString())
        // A pending slot is painted opaque light orange.
        assertEquals(Color.argb(255, 255, 223, 186), (own.itemView.background as ColorDrawable).color)

        val other = bind(TimeSlot("10:00", "11:00", true, BookingDetails(userId = "someone", petName = "Tom")))
        // Someone else's pending slot shows the status without the pet's name.
        assertEquals("pending", other.statusText.text.toString())
    }

    @Test
    fun bookedSlotWithoutDetailsGetsTheFallbackColour() {
        val slot = bind(TimeSlot("11:00", "12:00", true, null))
        assertEquals("", slot.statusText.text.toString())
        // With no booking details the status is empty and the colour has alpha 50.
        assertEquals(50, Color.alpha((slot.itemView.background as ColorDrawable).color))
    }
}

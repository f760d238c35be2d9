/*
 * Shows time slots as rows with a start time and a status line, tints booked rows by booking
 * status, and reports taps to a listener with the slot and its position. The slot list is the
 * caller's own mutable list, which updateTimeSlots refills in place. A map keeps one random tint
 * for each owner whose booking has no known status.
 */
package app.storehelper.ovalscorner.adapters

import android.content.res.Configuration
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.model.TimeSlot

import kotlin.random.Random

class TimeSlotAdapter(
    private val timeSlots: MutableList<TimeSlot>,
    private val userId: String,
    private val listener: TimeSlotClickListener
) : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    /**
     * The key is the owner, or "" when there is none; colors last only as long as this adapter.
     */
    private val ownerColorMap = mutableMapOf<String, Int>()

    interface TimeSlotClickListener {
        fun onTimeSlotClick(timeSlot: TimeSlot, position: Int)
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val timeSlot = timeSlots[position]
        // The position is read at click time, not at bind, so the reported slot is the one the row
        // holds when tapped.
        holder.itemView.setOnClickListener {
            listener.onTimeSlotClick(
                timeSlots[holder.adapterPosition], holder.adapterPosition
            )
        }
        holder.timeRangeTextView.text = timeSlot.startTime
        if (timeSlot.isBooked) {
            // The booking status, or "" when there are no booking details.
            val bookingStatus = timeSlot.bookingDetails?.status ?: ""
            // Only the booking's own user sees the pet name: with pet Rex and status pending, that
            // user reads Rex (pending) and anyone else reads pending.
            val canShowPet = userId == timeSlot.bookingDetails?.userId
            holder.statusText.text = if (canShowPet) {
                val status = timeSlot.bookingDetails?.status
                if (status != null) "${timeSlot.bookingDetails?.petName} ($status)" else ""
            } else bookingStatus

            // Check if dark mode is active
            val isDarkMode =
                holder.itemView.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

            // Set background color based on dark mode
            val bookedColor = if (isDarkMode) {
                // In dark mode every booked slot gets this gray, whatever its status.
                Color.GRAY  // Set a neutral color for dark mode
            } else {
                when {
                    // Statuses must match exactly in lower case; anything else, including the
                    // empty status, falls to the owner color.
                    bookingStatus == "pending" -> Color.argb(255, 255, 223, 186)  // Brighter Pastel Orange
                    bookingStatus == "booked" -> Color.argb(255, 186, 225, 255)  // Brighter Pastel Blue
                    bookingStatus == "grooming" -> Color.argb(255, 255, 255, 150)  // Brighter Pastel Yellow
                    bookingStatus == "done" -> Color.argb(255, 198, 255, 179)    // Brighter Pastel Green
                    else -> ownerColorMap.getOrPut(timeSlot.bookingDetails?.owner ?: "") {
                        // An alpha of 50 out of 255 keeps the random tint faint.
                        Color.argb(
                            50,
                            Random.nextInt(256),
                            Random.nextInt(256),
                            Random.nextInt(256)
                        )
                    }
                }
            }

            holder.itemView.setBackgroundColor(bookedColor)
        } else {
            // Any available slot is transparent
            holder.itemView.setBackgroundColor(Color.TRANSPARENT)
            // The background and the text are both reset because a recycled row would otherwise
            // keep a booked slot's look.
            holder.statusText.text = ""
        }
    }

    override fun getItemCount(): Int {
        return timeSlots.size
    }

    inner class TimeSlotViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val timeRangeTextView: TextView = itemView.findViewById(R.id.timeRangeTextView)
        val statusText: TextView = itemView.findViewById(R.id.statusTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.time_slot_item, parent, false)
        return TimeSlotViewHolder(view)
    }

    // Method to update the list of time slots
    fun updateTimeSlots(newTimeSlots: List<TimeSlot>) {
        // Refilling the constructor's list in place keeps the caller's reference in step with what
        // is shown.
        timeSlots.clear()
        timeSlots.addAll(newTimeSlots)
        notifyDataSetChanged() // Notify the adapter of data changes
    }
}

/*
 * Records the groomer picked from the dropdown on the schedule, then immediately fetches that
 * groomer's bookings for the schedule's current date key, so the booking data follows the
 * selection.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.view.View
import android.widget.AdapterView

class GroomerSelectListener(private val schedule: GroomingSchedule) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        schedule.selectedGroomer = parent.getItemAtPosition(position).toString()
        schedule.viewModel.fetchBookingsForDateAndGroomer(schedule.yearMonthDateKey,
            schedule.selectedGroomer
        )
    }

}

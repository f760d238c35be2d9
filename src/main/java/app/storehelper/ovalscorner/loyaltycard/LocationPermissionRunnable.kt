/*
 * Shows a long toast on the schedule screen with the result of a location permission request. Type
 * 0 reports access granted, and every other value reports it denied.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.widget.Toast

class LocationPermissionRunnable(
    private val schedule: GroomingSchedule,
    private val type: Int
) : Runnable {
    override fun run() {
        when(type){
            0 -> Toast.makeText(
                schedule,
                "Location access granted. Features requiring location data are now enabled.",
                Toast.LENGTH_LONG
            ).show()
            else -> Toast.makeText(
                schedule,
                "Location access denied. Some features may not work properly.",
                Toast.LENGTH_LONG
            ).show()
        }
    }
}

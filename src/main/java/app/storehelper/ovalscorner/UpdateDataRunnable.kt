/*
 * Tells the user the data was updated with a short toast, then moves from the profile screen to
 * the main activity.
 */
package app.storehelper.ovalscorner

import android.widget.Toast

import app.storehelper.ovalscorner.utils.Utils

class UpdateDataRunnable(private val profile: UserProfile) : Runnable {
    override fun run() {
        Toast.makeText(
            profile,
            "Data successfully updated.",
            Toast.LENGTH_SHORT
        ).show()
        Utils.changeActivity(profile, MainActivity::class.java)
    }
}

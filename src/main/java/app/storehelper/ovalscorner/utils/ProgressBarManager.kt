package app.storehelper.ovalscorner.utils

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows or hides the bar and its label together; msg is a var, so a new value is shown on the next
 * showProgress call.
 */
class ProgressBarManager(private val progressBar: ProgressBar, private val progressText: TextView, var msg:String) {
    // Method to show the progress bar
    fun showProgress() {
        // The text is set before the views become visible, so the label never shows a stale
        // message.
        progressText.text = msg
        progressBar.visibility = View.VISIBLE
        progressText.visibility = View.VISIBLE
    }

    // Method to hide the progress bar
    fun hideProgress() {
        // GONE, not INVISIBLE, so the hidden views take no layout space.
        progressBar.visibility = View.GONE
        progressText.visibility = View.GONE
    }
}

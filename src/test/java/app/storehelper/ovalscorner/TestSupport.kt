package app.storehelper.ovalscorner

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.storehelper.ovalscorner.utils.Utils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInSignInActivity

/** Shared steps of the job tests: a clean device, the shop's data, and what a person does. */
object TestSupport {
    /**
     * Every test path lives under this one account node.
     */
    const val SHOP = "accounts/YOUR_ACCOUNT_ID"

    fun db(path: String) = FirebaseDatabase.getInstance().getReference("$SHOP/$path")

    fun reset() {
        // Wipes the whole database, not just SHOP, so no data is left from a previous test.
        FirebaseDatabase.getInstance().reference.removeValue()
        FirebaseAuth.getInstance().signOut()
        Utils.clearAllSharedPreferences(RuntimeEnvironment.getApplication())
        // Runs the removal and sign-out callbacks before the test starts.
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, for work that comes back from a background thread. */
    fun waitFor(done: () -> Boolean) {
        // 200 rounds of 10 ms, about two seconds plus looper time. The last check repeats once so
        // a failure carries a message.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue("condition not reached", done())
    }

    /** Answers the stand-in sign-in screen the activity opened: the account, or cancel when null. */
    fun answerSignIn(activity: Activity, account: String?) {
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        // A for-result start is also queued as a plain start. Taking it here keeps nextScreen from
        // reporting the sign-in screen.
        shadowOf(activity).nextStartedActivity
        val screen = Robolectric.buildActivity(StandInSignInActivity::class.java, request.intent).setup().get()
        // button2 cancels and button1 confirms the typed account.
        if (account == null) screen.findViewById<android.view.View>(android.R.id.button2).performClick()
        else {
            screen.findViewById<EditText>(android.R.id.edit).setText(account)
            screen.findViewById<android.view.View>(android.R.id.button1).performClick()
        }
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** Runs [block] and returns what was thrown uncaught on other threads meanwhile: a crash of the app. */
    fun crashesDuring(block: () -> Unit): List<Throwable> {
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // The sleep gives background threads time to throw. The old handler is restored even if
        // block throws.
        try { block(); Thread.sleep(300); idle() } finally { Thread.setDefaultUncaughtExceptionHandler(before) }
        return crashes
    }

    /**
     * Throws ClassCastException when the latest dialog is not an androidx AlertDialog.
     */
    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Null when no toast has been shown since the last reset.
     */
    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Null when nothing was started; it also removes the start from the queue.
     */
    fun nextScreen(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className
}

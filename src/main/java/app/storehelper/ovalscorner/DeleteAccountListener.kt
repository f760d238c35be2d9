package app.storehelper.ovalscorner

import android.util.Log
import android.widget.Toast

import app.storehelper.ovalscorner.signin.SignIn
import app.storehelper.ovalscorner.utils.Utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

/**
 * Completion handler for account deletion. On success it clears stored preferences, opens sign-in
 * and signs the Firebase user out.
 */
class DeleteAccountListener(private val profile: UserProfile) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.d("DeletedAccount", "Account deleted")
            Toast.makeText(profile, "Account successfully deleted.", Toast.LENGTH_SHORT).show()
            Utils.clearAllSharedPreferences(profile)
            Utils.changeActivity(profile, SignIn::class.java)
            // Sign out the current Firebase user.
            FirebaseAuth.getInstance().signOut()
        } else {
            // A failed deletion (a recent sign-in needed, no network) is told to the user, who
            // stays on the profile.
            Toast.makeText(profile, "Account not deleted: ${task.exception?.message}", Toast.LENGTH_SHORT).show()
        }
    }
}

package app.storehelper.ovalscorner.signin

import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.signin.SignIn.AuthenticateUserListener
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult

/**
 * Runs after the Firebase credential sign-in. On success it looks up the signed-in uid under the
 * customer node.
 */
class ProviderAuthCompleteListener(private val signInActivity: SignIn, private val accountProvider: String) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            val user = signInActivity.auth.currentUser
            val userEmail = user?.email
            val userId = user?.uid
            val userName = user?.displayName

            // A null uid means the sign-in succeeded without a current user, and in that case
            // nothing further happens.
            if (userId != null) {
                // Reference the user's profile in Firebase Realtime Database and look up the user id
                signInActivity.customerInfoRef = signInActivity.database.getReference("accounts").child(signInActivity.resources.getString(R.string.enabledEmails)).child("Customer").child("Profiles").child(userId)

                // A single read: a lasting listener would navigate again on every later change to
                // this node (the sign-up's write, a removed profile) from the finished screen.
                signInActivity.customerRef.child("userId").child(userId)
                    .addListenerForSingleValueEvent(AuthenticateUserListener(signInActivity, accountProvider, userId))
            }
        } else {
            val errorMessage = task.exception?.localizedMessage ?: "Unknown error"
            Utils.toastLong(signInActivity, "Failed sign in: $errorMessage")
        }
    }


}

/*
 * Deletes the current user's profile node from the Realtime Database, then hands the outcome to a
 * CredentialSignInListener; with a null user id it does nothing.
 */
package app.storehelper.ovalscorner

import com.google.firebase.database.FirebaseDatabase

internal class RemoveProfileAction(private val activity: MainActivity, private val userId: String?) : () -> Unit {
    override fun invoke() {
        userId?.let { uid ->
            val databaseRef = FirebaseDatabase.getInstance().getReference("/accounts/YOUR_ACCOUNT_ID/Customer")
            val userRef = databaseRef.child("/Profiles/$uid")
            // This listener runs whether the removal succeeds or fails.
            userRef.removeValue().addOnCompleteListener(CredentialSignInListener(databaseRef, uid, activity, 0))
        }
    }
}

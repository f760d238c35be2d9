/*
 * Once the Google client's sign-out task finishes, starts a fresh Google sign-in by launching the
 * client's sign-in intent through the activity's launcher.
 */
package app.storehelper.ovalscorner.signin

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class GoogleSignOutCompleteListener(private val signInActivity: SignIn):
    OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        // Google sign out completed
        val signInIntent = signInActivity.googleSignInClient.signInIntent
        signInActivity.googleSignInLauncher.launch(signInIntent)
    }

}

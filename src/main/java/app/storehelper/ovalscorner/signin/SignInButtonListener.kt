/*
 * Starts a provider login from a SignIn button chosen by the index given at construction, showing
 * the progress bar first: 0 signs out of the Google client and launches sign-in once that
 * completes; any other index runs a Facebook login whose result reaches the activity's
 * callbackManager.
 */
package app.storehelper.ovalscorner.signin

import android.view.View
import com.facebook.login.LoginManager

class SignInButtonListener(private val signInActivity: SignIn, private val loginButtonIndex: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (loginButtonIndex) {
            0 -> { // Case for the Google login button
                signInActivity.progressBarManager.showProgress()

                val googleSignInClient = signInActivity.googleSignInClient
                googleSignInClient.signOut().addOnCompleteListener(GoogleSignOutCompleteListener(signInActivity))
            }
            else -> { // Case for the Facebook login button
                signInActivity.progressBarManager.showProgress()
                val loginManager = LoginManager.getInstance()
                loginManager.logInWithReadPermissions(signInActivity, signInActivity.callbackManager, listOf("public_profile", "email"))
            }
        }
    }
}

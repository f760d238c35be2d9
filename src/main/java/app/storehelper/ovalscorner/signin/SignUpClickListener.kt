/*
 * Starts Facebook sign-in when mode is 0 and Google sign-in otherwise, in both cases only after
 * signUp.validateFields() returns true; when validation fails, nothing more happens here.
 */
package app.storehelper.ovalscorner.signin

import android.view.View

import app.storehelper.ovalscorner.R

import com.facebook.login.LoginManager

class SignUpClickListener(
    private val signUp: SignUp,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            // 0: Facebook sign-in, anything else: Google sign-in
            0 -> {
                if (signUp.validateFields()) {
                    signUp.binding.facebookButton.text = signUp.getString(R.string.facebook_s_login_in)
                    // Asks for public profile and email read permissions, and the login result is
                    // delivered to signUp.callbackManager.
                    LoginManager.getInstance().logInWithReadPermissions(signUp, signUp.callbackManager, listOf("public_profile", "email"))
                }
            }
            else -> {
                if (signUp.validateFields()) {
                    signUp.googleSignInLauncher.launch(signUp.googleSignInClient.signInIntent)
                }
            }
        }
    }
}

// Stand-in for Facebook Login's LoginManager: logging in opens the stand-in sign-in screen and
// hands its result to the callback registered for the CallbackManager.
package com.facebook.login

import android.app.Activity
import android.content.Intent
import android.util.Base64
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import standin.StandInSignInActivity

class LoginManager private constructor() {
    private var lastCallbackManager: CallbackManager? = null
    private var launches = 0

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbackManager.loginCallback = callback
        lastCallbackManager = callbackManager
    }

    /** The result goes to the callback registered most recently. */
    fun logInWithReadPermissions(activity: ComponentActivity, permissions: Collection<String>) {
        // permissions is ignored here, while Facebook's LoginManager requests them at login.
        logIn(activity, lastCallbackManager)
    }

    fun logInWithReadPermissions(activity: ComponentActivity, callbackManager: CallbackManager, permissions: Collection<String>) {
        logIn(activity, callbackManager)
    }

    private fun logIn(activity: ComponentActivity, callbackManager: CallbackManager?) {
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "standin.facebook.login.${launches++}", ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.unregister()
            val callback = callbackManager?.loginCallback ?: return@register
            val account = result.data?.getStringExtra(StandInSignInActivity.EXTRA_ACCOUNT)
            when {
                result.resultCode != Activity.RESULT_OK -> callback.onCancel()
                account.isNullOrBlank() -> callback.onError(FacebookException("The sign-in screen returned no account."))
                else -> callback.onSuccess(LoginResult(AccessToken(
                    "facebook.com:" + Base64.encodeToString(account.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
                )))
            }
        }
        launcher.launch(StandInSignInActivity.intent(activity, "Facebook"))
    }

    companion object {
        private val shared = LoginManager()

        @JvmStatic fun getInstance(): LoginManager = shared
    }
}

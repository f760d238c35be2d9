// Stand-in for Google Sign-In's GoogleSignInClient.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import standin.StandInSignInActivity

class GoogleSignInClient internal constructor(private val context: Context, private val options: GoogleSignInOptions) {

    /** Opens the stand-in sign-in screen; read its result with GoogleSignIn.getSignedInAccountFromIntent. */
    val signInIntent: Intent
        get() = StandInSignInActivity.intent(context, "Google")
            .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, options.serverClientId != null)
            .putExtra(GoogleSignIn.EXTRA_EMAIL, options.requestEmail)

    /** The stand-in keeps no Google session (its screen always asks), so there is nothing to clear. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}

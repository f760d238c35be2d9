// Stand-in for Google Sign-In's GoogleSignIn: clients open the stand-in sign-in screen, and its
// result becomes the signed-in account.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import standin.StandInSignInActivity

object GoogleSignIn {
    internal const val EXTRA_ID_TOKEN = "standin.google.ID_TOKEN"
    internal const val EXTRA_EMAIL = "standin.google.EMAIL"
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(context, options)

    /**
     * Fails with ApiException SIGN_IN_CANCELLED when the result holds no account. The ID token,
     * when requested, is "google.com:<Base64 of the account>", which the Firebase Auth stand-in reads.
     */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val account = data?.getStringExtra(StandInSignInActivity.EXTRA_ACCOUNT)
        if (data == null || account.isNullOrBlank()) return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
        val idToken = if (data.getBooleanExtra(EXTRA_ID_TOKEN, false)) {
            "google.com:" + Base64.encodeToString(account.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        } else null
        return Tasks.forResult(GoogleSignInAccount(idToken, account.takeIf { data.getBooleanExtra(EXTRA_EMAIL, false) }))
    }
}

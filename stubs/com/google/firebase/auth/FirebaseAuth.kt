// Stand-in for Firebase Auth's FirebaseAuth: signs in the account named in a stand-in provider
// token; the user stays signed in for the life of the process.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** The same provider account always gets the same uid. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val account = accountOf(credential)
            ?: return Tasks.forException(IllegalArgumentException("The ${credential.provider} credential is malformed or empty."))
        val digest = MessageDigest.getInstance("SHA-256").digest("${credential.provider}:${account.lowercase()}".toByteArray())
        // Unlike Firebase, the uid is derived here: the first 14 SHA-256 bytes give 28 hex digits.
        val user = FirebaseUser(digest.take(14).joinToString("") { "%02x".format(it) }, account)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    /** Provider tokens from the stand-in sign-ins are "<provider>:<Base64 of the account>". */
    private fun accountOf(credential: AuthCredential): String? {
        val encoded = credential.token?.takeIf { it.startsWith(credential.provider + ":") } ?: return null
        return try {
            String(Base64.decode(encoded.substringAfter(':'), Base64.URL_SAFE)).takeIf { it.isNotBlank() }
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    companion object {
        private val shared = FirebaseAuth()

        @JvmStatic fun getInstance(): FirebaseAuth = shared
    }
}

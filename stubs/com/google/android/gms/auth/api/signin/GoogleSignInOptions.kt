// Stand-in for Google Sign-In's GoogleSignInOptions: whether an ID token and the e-mail are asked for.
package com.google.android.gms.auth.api.signin

class GoogleSignInOptions internal constructor(internal val serverClientId: String?, internal val requestEmail: Boolean) {

    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var requestEmail = options.requestEmail

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun requestEmail(): Builder = apply { requestEmail = true }

        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}

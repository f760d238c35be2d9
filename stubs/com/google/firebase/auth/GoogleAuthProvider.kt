// Stand-in for Firebase Auth's GoogleAuthProvider. The Google sign-in stand-in issues only ID
// tokens, so an access token alone signs no one in.
package com.google.firebase.auth

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken)
}

// Stand-in for Firebase Auth's FirebaseUser. The stand-in sign-in screens ask only for the
// account's e-mail, so there is no display name.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String, val email: String?) {
    val displayName: String? get() = null
}

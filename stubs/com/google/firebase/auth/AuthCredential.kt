// Stand-in for Firebase Auth's AuthCredential: a provider id and the token the provider issued.
package com.google.firebase.auth

open class AuthCredential internal constructor(val provider: String, internal val token: String?)

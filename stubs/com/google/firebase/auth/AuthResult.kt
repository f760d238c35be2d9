// Stand-in for Firebase Auth's AuthResult: the user a credential signed in.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)

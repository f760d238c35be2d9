// Stand-in for Google Sign-In's GoogleSignInAccount.
package com.google.android.gms.auth.api.signin

class GoogleSignInAccount internal constructor(val idToken: String?, val email: String?)

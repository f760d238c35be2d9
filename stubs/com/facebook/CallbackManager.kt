// Stand-in for Facebook Login's CallbackManager: holds the login callback registered through
// LoginManager. Results reach it through the activity's ActivityResultRegistry, so nothing needs
// to be forwarded from onActivityResult.
package com.facebook

import com.facebook.login.LoginResult

class CallbackManager private constructor() {
    internal var loginCallback: FacebookCallback<LoginResult>? = null

    object Factory {
        @JvmStatic fun create(): CallbackManager = CallbackManager()
    }
}

// Stand-in for Facebook's AccessToken. The token is "facebook.com:<Base64 of the account>",
// which the Firebase Auth stand-in reads.
package com.facebook

class AccessToken internal constructor(val token: String)

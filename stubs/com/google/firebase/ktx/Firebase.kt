// Stand-in for firebase-common's Kotlin entry point com.google.firebase.ktx.Firebase, which the
// firebase-common on the classpath no longer has; the services hang extension properties on it.
package com.google.firebase.ktx

object Firebase

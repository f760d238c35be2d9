// Stand-in for Firebase Realtime Database's DatabaseException: invalid keys and values that
// cannot be written or read into the requested type.
package com.google.firebase.database

class DatabaseException internal constructor(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)

// Stand-in for Firebase Realtime Database's DatabaseError: the type of a cancelled listener's
// reason. The in-memory tree has no access rules, so it cancels no listener itself.
package com.google.firebase.database

class DatabaseError internal constructor(val code: Int, val message: String, val details: String) {
    fun toException(): DatabaseException = DatabaseException("Firebase Database error: $message")

    override fun toString(): String = "DatabaseError: $message"
}

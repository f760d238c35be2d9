// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    internal val path: List<String>,
) {
    /** The last path segment; null at the root. */
    val key: String? get() = path.lastOrNull()

    /** [pathString] may hold several segments, e.g. "a/b". */
    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + parsePath(pathString))

    fun get(): Task<DataSnapshot> = Tasks.forResult(DataSnapshot(this, database.read(path)))

    /**
     * Stores strings, numbers, booleans, maps, lists and model objects (their fields become
     * children); null removes the node.
     */
    fun setValue(value: Any?): Task<Void> {
        database.write(path, value)
        // Completes at once, unlike Firebase, whose task finishes only when the server has the
        // write.
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> = setValue(null)

    /** Called once now and again after every change of the data at this path. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.addListener(this, listener, lasting = true)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.addListener(this, listener, lasting = false)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.removeListener(path, listener)
    }

    override fun toString(): String = "/" + path.joinToString("/")
}

// Stand-in for Firebase Storage's FirebaseStorage: objects kept as files in the app's files
// directory, one bucket for the whole app.
package com.google.firebase.storage

import android.content.Context
import java.io.File

class FirebaseStorage private constructor() {
    /** In the running Application's files directory, found without a Context from the caller. */
    internal val directory: File
        get() {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
            return File(checkNotNull(app) { "Firebase Storage needs a running Application" }.filesDir, "firebase-storage")
        }

    val reference: StorageReference get() = StorageReference(this, "")

    fun getReference(location: String): StorageReference = reference.child(location)

    /** [fullUrl] is "gs://bucket/path"; every bucket maps to the one store. */
    fun getReferenceFromUrl(fullUrl: String): StorageReference {
        val bucketAndPath = fullUrl.removePrefix("gs://")
        require(bucketAndPath != fullUrl && bucketAndPath.substringBefore('/').isNotEmpty()) {
            "Storage URL must look like gs://bucket/path: $fullUrl"
        }
        return reference.child(bucketAndPath.substringAfter('/', ""))
    }

    companion object {
        private val shared = FirebaseStorage()

        @JvmStatic fun getInstance(): FirebaseStorage = shared
    }
}

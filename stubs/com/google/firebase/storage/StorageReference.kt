// Stand-in for Firebase Storage's StorageReference: a path to an object kept as a local file.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class StorageReference internal constructor(private val storage: FirebaseStorage, private val path: String) {

    fun child(pathString: String): StorageReference =
        StorageReference(storage, "$path/$pathString".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    /** A local file: Uri of the stored object; fails when nothing is stored here. */
    val downloadUrl: Task<Uri>
        get() {
            val file = file()
            return if (file.isFile) Tasks.forResult(Uri.fromFile(file))
            else Tasks.forException(FileNotFoundException("Object does not exist at location."))
        }

    fun putBytes(bytes: ByteArray): UploadTask {
        val result = TaskCompletionSource<UploadTask.TaskSnapshot>()
        try {
            // Writes at once on the calling thread; Firebase uploads in the background.
            file().apply { parentFile?.mkdirs() }.writeBytes(bytes)
            result.setResult(UploadTask.TaskSnapshot())
        } catch (e: IOException) {
            result.setException(e)
        }
        return UploadTask(result.task)
    }

    private fun file() = File(storage.directory, path)
}

/*
 * Upload success callback that only writes a debug log line; the task snapshot is not read.
 */
package app.storehelper.ovalscorner

import android.util.Log

import com.google.firebase.storage.UploadTask

internal object UploadSuccessLogger : (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(snapshot: UploadTask.TaskSnapshot) {
        Log.d("FirebaseStorage", "Image uploaded successfully to Firebase")
    }
}

/*
 * Reports a failed Play Services task with a long or short toast, choosing the message by the type
 * number. Types 0 and 1 treat the activity as AboutUs and also log under their own tags. Any other
 * type treats it as UserProfile and only shows a toast.
 */
package app.storehelper.ovalscorner

import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.gms.tasks.OnFailureListener

class TaskFailureHandler(private val appCompatActivity: AppCompatActivity, private val type : Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        // The cast in each branch must match the activity passed in. For example, type 0 with a
        // UserProfile throws ClassCastException.
        when(type) {
            0 -> {
                (appCompatActivity as AboutUs).apply {
                    Utils.toastLong(this, "Failed loading: ${e.message}")
                    Log.e("GlideError", "exception - ${e.message}")
                }
            }
            1 -> {
                (appCompatActivity as AboutUs).apply {
                    Utils.toastLong(this, "Unable information: ${e.message}")
                    Log.e("StoreInfoError", e.message.toString())
                }
            }
            else -> {
                (appCompatActivity as UserProfile).apply {
                    Toast.makeText(this, "Error updating data: $e", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}

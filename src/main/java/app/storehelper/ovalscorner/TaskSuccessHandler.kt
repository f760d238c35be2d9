/*
 * Passes a successful task's result to the given lambda; every type value, including the 4 used by
 * UserProfile, leads to the same call.
 */
package app.storehelper.ovalscorner

import com.google.android.gms.tasks.OnSuccessListener

class TaskSuccessHandler(private val type: Int ,private val listener: (Any?) -> Unit) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when(type) {
            0,1,2 -> listener.invoke(result)
            3 -> listener.invoke(result)
            else -> {
                listener.invoke(result)
            }
        }
    }
}

/*
 * Adapts a Task success result to a lambda: every kind value passes the untyped result straight to
 * the callback, so callers cast it themselves.
 */
package app.storehelper.ovalscorner.loyaltycard

import com.google.android.gms.tasks.OnSuccessListener

class SuccessCallbackListener(
    private val kind: Int,
    private val callback: (Any?) -> Unit
): OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) {
        when (kind) {
            0 -> { callback(result) }
            1 -> { callback(result) }
            2 -> { callback(result) }
            else -> { callback(result) }
        }
    }

}

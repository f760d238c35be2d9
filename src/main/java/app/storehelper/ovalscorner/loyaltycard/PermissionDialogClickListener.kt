/*
 * Handles any dialog button by dismissing the dialog first and then running the given callback.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.content.DialogInterface

class PermissionDialogClickListener(
    private val permissionCallback : () -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        permissionCallback()
    }
}

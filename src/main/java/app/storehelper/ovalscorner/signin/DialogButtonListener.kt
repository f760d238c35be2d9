/*
 * Reacts to a dialog button by buttonType alone and ignores which button was pressed: 0 closes the
 * dialog and runs a callback, 1 focuses a text field, and other values do nothing.
 */
package app.storehelper.ovalscorner.signin

import android.content.DialogInterface

import com.google.android.material.textfield.TextInputEditText

class DialogButtonListener(
    private val listenerObject: Any,
    private val buttonType: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (buttonType) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = listenerObject as (Any?) -> Any?
                dialog?.dismiss()
                callback.invoke(null)
            }
            1 -> {
                // A listenerObject of any other type throws ClassCastException here.
                val editText = listenerObject as TextInputEditText
                editText.requestFocus()
            }
        }
    }
}

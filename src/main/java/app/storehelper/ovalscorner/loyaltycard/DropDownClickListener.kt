/*
 * Opens the breed field's suggestion list on click; every kind value takes the same path and calls
 * showDropDown.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.view.View
import android.widget.AutoCompleteTextView

class DropDownClickListener(
    private val breedField: AutoCompleteTextView,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                breedField.showDropDown()
            }
            else -> {
                breedField.showDropDown()
            }
        }
    }
}

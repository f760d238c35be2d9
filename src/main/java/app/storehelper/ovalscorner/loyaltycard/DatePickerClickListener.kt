/*
 * Opens a date picker on click, starting at the given year, month and day, and hands the chosen
 * date to a DateSetListener that targets the birthday field.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.app.DatePickerDialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText

class DatePickerClickListener(
    private val schedule: GroomingSchedule,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val birthdayField: TextInputEditText,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A kind of 0 passes 0 to the DateSetListener; every other kind passes 1.
        when (kind) {
            0 -> { DatePickerDialog(schedule, DateSetListener(birthdayField, 0), year, month, day).show()
            }
            else -> { DatePickerDialog(schedule, DateSetListener(birthdayField, 1), year, month, day).show()
            }
        }
    }
}

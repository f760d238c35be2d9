/*
 * Receives a date picked in a DatePickerDialog and routes it by type. Types 0 and 1 treat the held
 * object as a text field and write the date as day/month/year. Any other type treats it as
 * GroomingSchedule and updates its view model date, date key, display text and bookings. The
 * constructor takes a KeyEvent.Callback, which both views and activities implement, so one
 * listener class serves both.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.app.DatePickerDialog
import android.view.KeyEvent
import android.widget.DatePicker
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateSetListener(private val activity: KeyEvent.Callback, type: Int): DatePickerDialog.OnDateSetListener {
    private val typeValue = type
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        when(typeValue){
            0 -> {
                (activity as TextInputEditText).apply {
                    // DatePicker months are zero-based, hence month+1: day 5 of month 0 becomes
                    // "5/1/" followed by the year, with no zero padding.
                    setText("$dayOfMonth/${month+1}/$year")
                }
            }
            1 -> {
                (activity as TextInputEditText).apply {
                    setText("$dayOfMonth/${month+1}/$year")
                }
            }
            else -> {
                (activity as GroomingSchedule).apply {
                    val selectedDate = Calendar.getInstance()
                    selectedDate.set(year, month, dayOfMonth)

                    viewModel.updateDate(selectedDate)

                    // Locale.US keeps this key in ASCII digits; it is the key passed to the
                    // booking fetch below.
                    yearMonthDateKey =
                        SimpleDateFormat("yyyyMMdd", Locale.US).format(selectedDate.time)


                    selectedDateText = SimpleDateFormat("MMM dd yyyy", Locale.US).format(selectedDate.time)

                    // Bookings are fetched only when the groomer dropdown has text. Otherwise a
                    // toast asks for a groomer, but the date field is still updated below.
                    if (binding.groomerDropdown.text.toString() != "") viewModel.fetchBookingsForDateAndGroomer(
                        yearMonthDateKey,
                        binding.groomerDropdown.text.toString()
                    )
                    else Toast.makeText(
                        this,
                        "Please select Groomer",
                        Toast.LENGTH_LONG
                    ).show()

                    binding.edtDate.setText(selectedDateText)
                }
            }
        }

    }
}

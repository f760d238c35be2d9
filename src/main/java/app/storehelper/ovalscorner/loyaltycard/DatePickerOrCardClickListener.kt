/*
 * Serves two screens from one click handler, chosen by type. Type 0 treats the host as
 * GroomingSchedule and opens a date picker whose result goes to DateSetListener with type 2. Any
 * other value treats the host as LoyaltyCard and previews its QR bitmap in a dialog. A host of the
 * wrong class for the type fails at the cast.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.app.DatePickerDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.storehelper.ovalscorner.DismissClickListener
import app.storehelper.ovalscorner.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DatePickerOrCardClickListener(
    private val activity: AppCompatActivity,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                (activity as GroomingSchedule).apply {
                    val calendar = this.calendar
                    val year = calendar.get(java.util.Calendar.YEAR)
                    val month = calendar.get(java.util.Calendar.MONTH)
                    val day = calendar.get(java.util.Calendar.DAY_OF_MONTH)

                    val datePickerDialog = DatePickerDialog(
                        this,
                        DateSetListener(this, 2),
                        year, month, day
                    )

                    // Dates before the moment held in the schedule's calendar cannot be picked,
                    // and the picker opens on that same day.
                    datePickerDialog.datePicker.minDate = calendar.timeInMillis

                    datePickerDialog.show()
                }
            }
            else -> {
                val loyaltyCard = (activity as LoyaltyCard)
                loyaltyCard.apply {
                    // The click does nothing when no bitmap exists. Target.SIZE_ORIGINAL makes
                    // Glide load the bitmap at its own pixel size instead of fitting it to the
                    // view.
                    if (qrBitmap != null) {
                        val dialogLayout = LayoutInflater.from(this)
                            .inflate(R.layout.qr_code_preview, null)
                        val qrImageView: ImageView = dialogLayout.findViewById(R.id.qrImageView)

                        Glide.with(this)
                            .load(qrBitmap)
                            .override(Target.SIZE_ORIGINAL)
                            .into(qrImageView)


                        MaterialAlertDialogBuilder(this)
                            .setView(dialogLayout)
                            .setPositiveButton("Close", DismissClickListener(2))
                            .show()
                    }
                }
            }
        }
    }
}

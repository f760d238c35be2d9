/*
 * Handles a choice from the send-appointment options dialog. Index 0 opens an SMS compose view to
 * a fixed number with the message as its body. Index 1 offers a share chooser for plain text
 * carrying the same message. Any other index does nothing.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class MessageChooserClickListener(
    private val schedule: GroomingSchedule,
    private val message: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == 0) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("sms:" + "09001234567")
                // sms_body is the extra that messaging apps read as the prefilled text of the SMS.
                putExtra("sms_body", message)
            }

            schedule.startActivity(intent)
        } else if (which == 1) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, message)
            }
            // Wrapping the send intent in a chooser makes the user pick an app each time instead
            // of using a default.
            schedule.startActivity(Intent.createChooser(intent, "Send message using:"))

        }
    }
}

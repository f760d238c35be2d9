package app.storehelper.ovalscorner

import android.content.DialogInterface
import android.content.Intent
import androidx.core.net.toUri

/** Sends the typed message: choice 0 by SMS to the shop's number, choice 1 through any app that takes text. */
class ShareOptionListener(
    private val aboutUs: AboutUs,
    private val message: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // which is the picked list item. Indexes other than 0 and 1 do nothing.
        when (which) {
            // The sms: address carries the shop number, and sms_body prefills the text.
            0 -> aboutUs.startActivity(
                Intent(Intent.ACTION_VIEW, "sms:${aboutUs.mobileNumber}".toUri()).putExtra("sms_body", message)
            )
            1 -> aboutUs.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message),
                    "Send message using:"
                )
            )
        }
    }
}

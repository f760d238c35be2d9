/*
 * Opens a dialog on the LoyaltyCard screen titled with the FAQ string. It shows the given styled
 * text, keeping its spans, with a single OK button; the remaining arguments are passed as null.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.text.Spanned
import android.view.View
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.utils.Utils

class SpannedDialogClickListener(
    private val activity: LoyaltyCard,
    private val spanned: Spanned
) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.apply {
            Utils.showMaterialDialogSpannedText(
                this,
                getString(R.string.faq),
                spanned,
                getString(R.string.ok),
                null,
                null,
                null,
                null,
                null
            )
        }
    }
}

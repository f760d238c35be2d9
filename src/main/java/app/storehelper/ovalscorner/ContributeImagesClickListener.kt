/*
 * Dismisses the dialog that fired and, unless consent was already given, opens a second dialog
 * asking to contribute dog images. That dialog offers Contribute, Cancel and Don't ask again, and
 * each choice is handled by its own action class.
 */
package app.storehelper.ovalscorner

import android.content.DialogInterface

import app.storehelper.ovalscorner.utils.Utils

class ContributeImagesClickListener(
    private val breeds: PetBreeds,
    private val consentGiven: Boolean
): DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        // The !! assertion means a call with a null dialogInterface throws NullPointerException
        // before consent is checked.
        dialogInterface!!.dismiss()
        if (!consentGiven) {
            Utils.showMaterialDialog(
                breeds,
                "Contribute Images?",
                "By contributing dog images, you can help improve breed detection app for better user experience. " +
                        "You can reset settings by signing out and signing back again.",
                "Contribute",
                ContributeConsentAction(breeds),
                "Cancel",
                ContributeDeclineAction(breeds),
                "Don't ask again",
                DontAskAgainAction(breeds)
            )
        }
    }
}

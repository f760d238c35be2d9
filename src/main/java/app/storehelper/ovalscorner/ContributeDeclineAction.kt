/*
 * Sets the contributeImage flag to false through Utils, leaving the dontAskAgain flag unchanged.
 */
package app.storehelper.ovalscorner

import app.storehelper.ovalscorner.utils.Utils

internal class ContributeDeclineAction(private val breeds: PetBreeds) : () -> Unit {
    override fun invoke() {
        Utils.putBoolean(breeds, "contributeImage", false)
    }
}

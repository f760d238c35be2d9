/*
 * Records consent by setting both the contributeImage and dontAskAgain flags to true through
 * Utils.
 */
package app.storehelper.ovalscorner

import app.storehelper.ovalscorner.utils.Utils

internal class ContributeConsentAction(private val breeds: PetBreeds) : () -> Unit {
    override fun invoke() {
        Utils.putBoolean(breeds, "contributeImage", true)
        Utils.putBoolean(breeds, "dontAskAgain", true)
    }
}

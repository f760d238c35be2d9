/*
 * Sets dontAskAgain to true and contributeImage to false through Utils, stored against the
 * PetBreeds context.
 */
package app.storehelper.ovalscorner

import app.storehelper.ovalscorner.utils.Utils

internal class DontAskAgainAction(private val breeds: PetBreeds) : () -> Unit {
    override fun invoke() {
        Utils.putBoolean(breeds, "dontAskAgain", true)
        Utils.putBoolean(breeds, "contributeImage", false)
    }
}

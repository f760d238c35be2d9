/*
 * Handles the two buttons of a UserProfile screen, picked by the action code. With 0 it compares
 * the four text fields against the loaded customer and asks for confirmation before saving. Any
 * other code asks to sign out. Both confirmations go through Utils.showMaterialDialog, with one
 * action class on the positive button and no handler on Cancel.
 */
package app.storehelper.ovalscorner

import android.view.View
import android.widget.Toast

import app.storehelper.ovalscorner.utils.Utils

class UserProfileClickListener(
    private val profile: UserProfile,
    private val action: Int
): View.OnClickListener {
    /**
     * Any action other than 0, not only 1, falls into the sign-out branch.
     */
    override fun onClick(v: View?) {
        when(action) {
            // save profile
            0 -> {
                // The fields are compared as raw strings, so a change made only of added spaces
                // counts as a difference and opens the save dialog.
                val name = profile.binding.editTextName.text.toString()
                val address = profile.binding.editTextAddress.text.toString()
                val number = profile.binding.editTextNumber.text.toString()
                val pets = profile.binding.editTextPets.text.toString()
                val currentUser = profile.customer.copy()
                // The dialog is shown only when at least one field differs. Only a copy is
                // updated before confirmation, so cancelling leaves the loaded values to compare.
                if (name != currentUser.name || address != currentUser.address ||
                    number != currentUser.number || pets != currentUser.pets) {
                    // Update local Customer instance
                    currentUser.name = name
                    currentUser.address = address
                    currentUser.number = number
                    currentUser.pets = pets
                    // Saving happens only if the user confirms; UpdateDataIfChangedAction runs on
                    // the Save button and Cancel has no handler.
                    Utils.showMaterialDialog(
                        profile,
                        "Profile udpate",
                        "Save changes in your profile?",
                        profile.getString(R.string.save),
                        UpdateDataIfChangedAction(profile),
                        profile.getString(R.string.cancel),
                        null,
                        null,
                        null
                    )
                } else {
                    // When all four fields equal the loaded values, as with an untouched form, the
                    // click ends with this toast and no dialog.
                    Toast.makeText(
                        profile, "No changes to save.", Toast.LENGTH_SHORT
                    ).show()
                }

            }
            // signout
            else -> {
                // Sign-out is always confirmed first; SignoutAction runs only from the positive
                // button.
                Utils.showMaterialDialog(
                    profile,
                    "Signout",
                    "Signout from your account?",
                    "Signout",
                    SignoutAction(profile),
                    profile.getString(R.string.cancel),
                    null,
                    null,
                    null
                )
            }
        }
    }
}

package app.storehelper.ovalscorner

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import app.storehelper.ovalscorner.utils.Utils

/**
 * Click handler picked by kind: 1 asks MainActivity's user to sign out (or delete the profile),
 * 2 shows the details of the breed named by value on PetBreeds, any other value asks UserProfile's
 * user to delete the account.
 */
class AnimatedClickListener(
    private val kind: Int,
    private val activity: AppCompatActivity,
    private val value: String?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // The activity casts run on each click, not at construction: kind 1 needs a
            // MainActivity, 2 a PetBreeds and any other a UserProfile, or the click throws
            // ClassCastException.
            1 -> Utils.showMaterialDialog(
                activity, "Signout", "Signout from your account?", "Signout",
                { CredentialSignInListener.signOut(activity) },
                activity.getString(R.string.cancel), null,
                "Delete profile", RemoveProfileAction(activity as MainActivity, value)
            )
            // A null value is looked up as an empty name.
            2 -> (activity as PetBreeds).adapter.showBreedDetailsByName(value ?: "", activity)
            else -> Utils.showMaterialDialog(
                activity, "Delete account", "Delete your account and profile?", "Delete",
                { (activity as UserProfile).dialogDeleteAccountAction() },
                activity.getString(R.string.cancel), null, null, null
            )
        }
    }
}

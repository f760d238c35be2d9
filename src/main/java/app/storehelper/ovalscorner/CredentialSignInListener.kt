package app.storehelper.ovalscorner

import androidx.appcompat.app.AppCompatActivity

import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.signin.SignIn
import app.storehelper.ovalscorner.signin.SignUp
import app.storehelper.ovalscorner.utils.Utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference

/**
 * Completion handler picked by kind: 0 removes the customer's name and ends the session after
 * MainActivity removed the profile,
 * 1 stores a new SignUp customer after the credential sign-in and opens the menu.
 */
class CredentialSignInListener<T> private constructor(
    private val activity: AppCompatActivity,
    private val customerRef: DatabaseReference?,
    private val value: String,
    private val location: String,
    private val kind: Int
) : OnCompleteListener<T> {

    /**
     * Kind 0 path from MainActivity: value holds the user id whose name entry is removed, and
     * location stays empty.
     */
    constructor(customerRef: DatabaseReference, userId: String, activity: MainActivity, kind: Int) :
            this(activity, customerRef, userId, "", kind)

    /**
     * SignUp path: the activity is the SignUp itself, value holds the entered address, and no
     * customer reference is kept.
     */
    constructor(signUp: SignUp, enteredValue: String, location: String, kind: Int) :
            this(signUp, null, enteredValue, location, kind)

    companion object {
        /** Clears the stored preferences, signs out of Firebase and returns to sign-in. */
        fun signOut(activity: AppCompatActivity) {
            Utils.clearAllSharedPreferences(activity)
            FirebaseAuth.getInstance().signOut()
            // SignIn starts before finish, so back navigation cannot reopen the signed-out screen.
            Utils.changeActivity(activity, SignIn::class.java)
            activity.finish()
        }
    }

    override fun onComplete(task: Task<T>) {
        // A failed task only shows the error. Nothing is removed, stored or navigated, and the
        // screen stays open.
        if (!task.isSuccessful) {
            Utils.toastLong(activity, "Failed: ${task.exception?.localizedMessage}")
            return
        }
        when (kind) {
            0 -> {
                // The customer's name entry goes with the removed profile.
                customerRef?.child("userId")?.child(value)?.removeValue()
                signOut(activity)
            }
            else -> {
                val signUp = activity as SignUp
                // With no signed-in user nothing is stored and SignUp stays open.
                val user = FirebaseAuth.getInstance().currentUser ?: return
                val customer = Customer(
                    name = signUp.binding.editTextName.text.toString(),
                    email = user.email ?: "",
                    address = value,
                    number = signUp.binding.editTextNumber.text.toString(),
                    location = location,
                    pets = signUp.binding.editTextPets.text.toString()
                )
                // Both writes use the same uid key: the bare name under userId and the full
                // Customer under Profiles.
                signUp.customerRef.child("userId").child(user.uid).setValue(customer.name)
                signUp.customerRef.child("Profiles").child(user.uid).setValue(customer)
                Utils.putBoolean(signUp, "isSignedIn", true)
                Utils.putString(signUp, "userName", customer.name)
                Utils.putString(signUp, "userId", user.uid)
                Utils.putString(signUp, "userAddress", customer.address)
                Utils.putString(signUp, "userNumber", customer.number)
                // Every new account starts with contributing images on and dontAskAgain off.
                Utils.putBoolean(signUp, "contributeImage", true)
                Utils.putBoolean(signUp, "dontAskAgain", false)
                Utils.changeActivity(signUp, MainActivity::class.java)
                signUp.finish()
            }
        }
    }
}

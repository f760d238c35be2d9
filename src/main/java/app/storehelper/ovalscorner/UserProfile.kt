/*
 * Shows and edits the signed-in customer's profile stored in Firebase Realtime Database. onCreate
 * reads the stored user id, builds two references under accounts/<app_ref>/Customer, loads the
 * profile on an IO coroutine and fills the form on the main thread. The click listeners call back
 * into the three action methods: saving writes the form to both paths and to preferences, deleting
 * removes the profile node, and signing out clears preferences and ends the session. customer has
 * to be loaded before updateUserInformation runs, which the disabled update button enforces.
 */
package app.storehelper.ovalscorner

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import app.storehelper.ovalscorner.databinding.ActivityUserProfileBinding
import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.signin.SignIn
import app.storehelper.ovalscorner.utils.Utils
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class UserProfile : AppCompatActivity() {

    private lateinit var database: FirebaseDatabase
    /**
     * Profile node at accounts/<app_ref>/Customer/Profiles/<userId>, holding the whole Customer
     * object.
     */
    private lateinit var customerRef : DatabaseReference
    /**
     * Node at Customer/userId/<userId> that holds only the name string, rewritten after each
     * successful save.
     */
    private lateinit var userNameRef : DatabaseReference
    lateinit var binding  : ActivityUserProfileBinding
    /**
     * Set only once a stored profile has loaded; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customer : Customer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if(supportActionBar != null) {
            supportActionBar?.hide()
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

        val userId = Utils.getString(this, "userId")
        Log.d("USERID", "User id: $userId")

        // Without an id no reference can be built, so it returns before the references or
        // listeners are set.
        if(userId == null) {
            Toast.makeText(this, "Can't find USER ID", Toast.LENGTH_SHORT).show()
            Utils.changeActivity(this, MainActivity::class.java)
            return
        }

        database = FirebaseDatabase.getInstance()
        customerRef = database
            .getReference("accounts")
            .child(resources.getString(R.string.app_ref))
            .child("Customer")
            .child("Profiles")
            .child(userId)

         userNameRef = database.getReference("accounts")
            .child(resources.getString(R.string.app_ref))
            .child("Customer")
            .child("userId")
            .child(userId)

        // Load the stored profile and fill the form with it
        // Saving compares against the loaded profile, so it waits for the load.
        binding.buttonUpdate.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            // Nothing stored at the profile path leaves the fields empty and saving off.
            customer = customerRef.get().await().getValue(Customer::class.java) ?: return@launch
            // Views may only be touched on the main thread, so the form is filled after switching
            // back from IO.
            withContext(Dispatchers.Main) {
                binding.editTextName.setText(customer.name)
                binding.editTextAddress.setText(customer.address)
                binding.editTextNumber.setText(customer.number)
                binding.editTextPets.setText(customer.pets)
                binding.buttonUpdate.isEnabled = true
            }
        }

        // Each listener picks its action by the number passed to it
        binding.buttonDelete.setOnClickListener(AnimatedClickListener(3, this, userId))
        binding.buttonUpdate.setOnClickListener(UserProfileClickListener(this, 0))
        binding.buttonSignOut.setOnClickListener(UserProfileClickListener(this, 1))
    }


    fun dialogDeleteAccountAction() {
        // Only the profile node is removed; userNameRef is not touched here, and
        // DeleteAccountListener receives the completion whether it succeeded or failed.
        customerRef.removeValue().addOnCompleteListener(DeleteAccountListener(this))
    }

    fun updateUserInformation() {
        // copy keeps the loaded profile's other fields and replaces only the four edited ones.
        customer = customer.copy(
            name = binding.editTextName.text.toString(),
            address = binding.editTextAddress.text.toString(),
            number = binding.editTextNumber.text.toString(),
            pets = binding.editTextPets.text.toString()
        )

        // This local snapshot is what the success callback writes to the name node and
        // preferences, even if customer is replaced again before the write finishes.
        val updatedCustomer = customer
        customerRef.setValue(updatedCustomer)
            .addOnSuccessListener(TaskSuccessHandler(4, { _ ->
                userNameRef.setValue(updatedCustomer.name)
                Utils.putString(this, "userName", updatedCustomer.name)
                Utils.putString(this, "userAddress", updatedCustomer.address)
                Utils.putString(this, "userNumber", updatedCustomer.number)
                // UpdateDataRunnable runs on the UI thread only after all three preferences are
                // written.
                runOnUiThread(UpdateDataRunnable(this))
            }))
            .addOnFailureListener(TaskFailureHandler(this, 2))
    }

    fun dialogSignOutAction() {

        // Preferences, including the stored userId, are cleared before switching to SignIn, and
        // the Firebase session is ended last.
        Utils.clearAllSharedPreferences(this)
        Utils.changeActivity(this, SignIn::class.java)
        FirebaseAuth.getInstance().signOut()
    }
}

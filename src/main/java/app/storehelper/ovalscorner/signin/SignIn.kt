/*
 * Signs a customer in with Google or Facebook, turns the provider's token into a Firebase
 * credential, and then routes the user by whether the database already holds a name for that
 * Firebase uid. The buttons start the provider flow. Google results come back through an
 * activity-result launcher into signInWithGoogleAccount, and Facebook results come through the
 * registered FacebookCallback; both paths reach signInWithCredential. The nested
 * ProviderAuthCompleteListener and AuthenticateUserListener then read Customer/userId/<uid>: no
 * name opens SignUp, while a name stores session preferences and opens MainActivity. The listeners
 * read customerRef, customerInfoRef and progressBarManager from the activity, so these must be set
 * before sign-in runs.
 */
package app.storehelper.ovalscorner.signin

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.storehelper.ovalscorner.MainActivity
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.databinding.ActivitySignInBinding
import app.storehelper.ovalscorner.loyaltycard.Promo
import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.utils.ProgressBarManager
import app.storehelper.ovalscorner.utils.Utils

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * The lateinit fields are set in onCreate, except customerInfoRef and customer, which are set
 * during sign-in; reading any of them earlier throws UninitializedPropertyAccessException.
 */
class SignIn : AppCompatActivity() {

    private lateinit var binding: ActivitySignInBinding
    lateinit var progressBarManager: ProgressBarManager
    lateinit var database: FirebaseDatabase
    lateinit var customerRef: DatabaseReference
    /**
     * Points at Profiles/<uid> under customerRef and is assigned only after a successful Firebase
     * sign-in, before the name lookup whose coroutine reads it.
     */
    lateinit var customerInfoRef: DatabaseReference
    lateinit var auth: FirebaseAuth
    lateinit var googleSignInClient: GoogleSignInClient

    /**
     * Collects Facebook login results for the callback registered in onCreate.
     */
    lateinit var callbackManager: CallbackManager

    private lateinit var customer: Customer
    private lateinit var signInLauncher: ActivityResultLauncher<Intent>
    lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>


    // listener for the login buttons
    inner class SignInButtonListener(private val provider: Int) : View.OnClickListener {
        // Provider 0 sends Google's sign-in intent through signInLauncher, and 1 starts a Facebook
        // login that asks for email and public profile; any other value does nothing.
        override fun onClick(v: View?) {
            when (provider) {
                0 -> {
                    val signInIntent = googleSignInClient.signInIntent
                    signInLauncher.launch(signInIntent)
                }
                1 -> LoginManager.getInstance().logInWithReadPermissions(
                    this@SignIn, listOf("email", "public_profile"))
            }
        }
    }

    // Callback that listens for the result of the sign-in process for Facebook
    private val callback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            val credential = FacebookAuthProvider.getCredential(result.accessToken.token)
            signInWithCredential(credential, "facebook")
        }
        // Cancel and error only clear the spinner and show a toast, so the user stays on this
        // screen and can retry.
        override fun onCancel() {
            progressBarManager.hideProgress()
            Toast.makeText(this@SignIn, "Facebook sign-in canceled.", Toast.LENGTH_SHORT).show()
        }
        override fun onError(error: FacebookException) {
            progressBarManager.hideProgress()
            Toast.makeText(this@SignIn, "Error signing in with Facebook.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySignInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize progress bar manager
        progressBarManager = ProgressBarManager(binding.uploadProgress, binding.textviewUploadProgress, getString(R.string.signing_in))

        // Change progress bar indeterminate tint color
        val color = ContextCompat.getColor(this, R.color.ProgressBarTint)
        val colorStateList = ColorStateList.valueOf(color)
        binding.uploadProgress.indeterminateTintList = colorStateList

        // Hidden at start; signInWithCredential shows it again while a network call is pending.
        progressBarManager.hideProgress()

        if (supportActionBar != null) {
            supportActionBar?.hide()
        }

        // Get a reference to your database
        database = FirebaseDatabase.getInstance(resources.getString(R.string.database_url))
        // Customer data sits under accounts/<stores string>/Customer, and both the userId and
        // Profiles children are read relative to this reference.
        customerRef = database.getReference("accounts").child(resources.getString(R.string.stores)).child("Customer")

        // Get inherent authentication
        auth = Firebase.auth

        // Configure Google Sign-In
        val gso = GoogleSignInOptions.DEFAULT_SIGN_IN
        // requestIdToken is needed for account.idToken to be filled in, which
        // signInWithGoogleAccount turns into a Firebase credential.
        val googleSignInOptions = GoogleSignInOptions.Builder(gso)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // The nested SignInButtonListener's launcher; the buttons use CallbackDispatcher's fuller handling.
        signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // There are no request codes
                val data: Intent? = result.data
                // A failed task passes no account, so signInWithGoogleAccount shows its failure
                // message.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                signInWithGoogleAccount(if (task.isSuccessful) task.result else null)
            } else if (result.resultCode == RESULT_CANCELED) {
                // A cancelled result, like any other non-OK code below, hides the spinner before
                // the toast so the screen is usable again.
                progressBarManager.hideProgress()
                Utils.toastLong(this, "Holy snap, an error occurred. Please restart the app.")
            } else {
                progressBarManager.hideProgress()
                Utils.toastLong(this, "Unexpected error. Re-open the app please.")
            }
        }
        // Results of this launcher go to CallbackDispatcher, built with the activity and the
        // number 9.
        googleSignInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 9))

        binding.btnSignInWithGoogle.setOnClickListener(app.storehelper.ovalscorner.signin.SignInButtonListener(this, 0))
        callbackManager = CallbackManager.Factory.create()
        // Registering before any button press lets LoginManager results reach callback through
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, callback)
        binding.SignInWithFB.setOnClickListener(app.storehelper.ovalscorner.signin.SignInButtonListener(this, 1))

        // If already signed in
        if (Utils.getBoolean(this, "isSignedIn", false)) {
            val openPromo = intent.extras?.getString("openPromo")
            startActivity(Intent(
                this, if (openPromo?.toBoolean() == true) Promo::class.java
                else MainActivity::class.java))
            finish()
        }

        // Back press closes the app
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finishAffinity()
            }
        })
    }

    fun signInWithGoogleAccount(account: GoogleSignInAccount?) {
        if (account != null) {
            // The spinner is cleared here and shown again by signInWithCredential only when a
            // token is present.
            progressBarManager.hideProgress()
            // Authenticated
            val idToken = account.idToken

            // Obtain ID token from Google Sign-In
            if (idToken != null) {
                // Firebase needs only the Google ID token here, so the access-token argument is
                // null.
                val credential = GoogleAuthProvider.getCredential(idToken, null)
                signInWithCredential(credential, "google")
            } else {
                Utils.toastLong(this, "Failed to obtain ID token. Please try again.")
            }

        } else {
            progressBarManager.hideProgress()
            Utils.toastLong(this, "Failed to sign in with Google. Please try again.")
        }
    }

    private fun signInWithCredential(credential: AuthCredential, provider: String) {
        // Shown for the Firebase call; the completion listener is scoped to this activity, so the
        // Tasks API drops it once the activity stops.
        progressBarManager.showProgress()
        // Sign in to Firebase with the credential
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this, app.storehelper.ovalscorner.signin.ProviderAuthCompleteListener(this, provider))
    }

    // Callback for handling the result of signing in with an auth credential
    private class ProviderAuthCompleteListener(
        private val activity: SignIn,
        private val provider: String
    ) : OnCompleteListener<AuthResult> {

        /**
         * On success the spinner is hidden and then shown again, so it stays visible through the
         * database read that follows.
         */
        override fun onComplete(task: Task<AuthResult>) {
            // provider = "google" or "facebook", keep in same case
            activity.progressBarManager.hideProgress()
            if (task.isSuccessful) {
                // Authenticated
                activity.progressBarManager.showProgress()

                val currentUser = activity.auth.currentUser
                val providerId = currentUser!!.uid
                // Example: uid abc reads Customer/userId/abc for the name and keeps
                // Customer/Profiles/abc for the profile.
                val customerIdRef = activity.customerRef.child("userId").child(providerId)
                // The name is read here; the profile, saved on the activity, is read by the later
                // coroutine after this listener returns.
                activity.customerInfoRef = activity.customerRef.child("Profiles").child(providerId)

                // customerInfoRef is assigned before this read starts, so the coroutine in
                // AuthenticateUserListener finds it initialized on this path.
                customerIdRef.addListenerForSingleValueEvent(AuthenticateUserListener(activity, provider, providerId))
            } else {
                // If sign in fails, display a message to the user
                activity.progressBarManager.hideProgress()
                // The exception's text is shown as it is; the spinner stays hidden and the screen
                // stays open.
                Utils.toastLong(activity, "Authentication failed: ${task.exception}")
            }
        }
    }
    /**
     * A single-shot listener on Customer/userId/<uid>; its value is taken as the stored user name
     * and decides between SignUp and MainActivity.
     */
    class AuthenticateUserListener(
        private val activity: SignIn,
        private val provider: String,
        private val userId: String,
    ) : ValueEventListener {

        override fun onDataChange(dataSnapshot: DataSnapshot) {
            activity.progressBarManager.hideProgress()
            // Gets data from query and applies it to the following variables
            val userName = dataSnapshot.getValue(String::class.java) ?: "" // if `getValue` returns null, "" will be put in userName instead
            // A missing node gives null, which becomes "" here, so the user is treated as new:
            // only the provider label is stored for SignUp to use, and this screen closes.
            if (userName == "") {
                activity.progressBarManager.hideProgress()
                Utils.putString(activity, "accountProvider", provider)
                activity.startActivity(Intent(activity, SignUp::class.java))
                activity.finish()
            } else {
                activity.progressBarManager.hideProgress()
                // These preferences mark the session; isSignedIn lets the next onCreate skip
                // straight past this screen.
                Utils.putBoolean(activity, "isSignedIn", true)
                Utils.putString(activity, "userName", userName)
                Utils.putString(activity, "userId", userId)
                Utils.putBoolean(activity, "contributeImage", true)
                Utils.putBoolean(activity, "dontAskAgain", false)

                // Load the customer's details and store the address and number
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val customerResult = activity.customerInfoRef.get().await()
                        // A missing profile makes getValue return null and !! throw; the catch
                        // below logs it and leaves address and number unset.
                        activity.customer = customerResult.getValue(Customer::class.java)!!
                        activity.apply {
                            Utils.putString(activity, "userAddress", customer.address)
                            Utils.putString(activity, "userNumber", customer.number)
                        }
                    } catch (e: Exception) {
                        Log.w("SignIn", "Customer details not stored", e)
                    }
                }
                // Runs at once, without waiting for the coroutine above.
                Utils.changeActivity(activity, MainActivity::class.java)
            }
        }

        override fun onCancelled(databaseError: DatabaseError) {
            // A cancelled read leaves the user signed in to Firebase, with no preferences written
            // by this listener, and still on this screen.
            activity.progressBarManager.hideProgress()
            Utils.toastLong(activity, "Holy snap, an error occurred: $databaseError")
        }
    }
}

package app.storehelper.ovalscorner.signin

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.util.Base64
import android.view.View
import app.storehelper.ovalscorner.MainActivity
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.TestSupport.answerSignIn
import app.storehelper.ovalscorner.TestSupport.crashesDuring
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.lastToast
import app.storehelper.ovalscorner.TestSupport.latestDialog
import app.storehelper.ovalscorner.TestSupport.nextScreen
import app.storehelper.ovalscorner.TestSupport.reset
import app.storehelper.ovalscorner.TestSupport.waitFor
import app.storehelper.ovalscorner.loyaltycard.Promo
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test first runs reset() from setUp.
 */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = reset()

    private fun uidOf(account: String): String {
        val token = "google.com:" + Base64.encodeToString(account.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null))
        return FirebaseAuth.getInstance().currentUser!!.uid.also { FirebaseAuth.getInstance().signOut() }
    }

    /**
     * accountProvider is stored before setup() so the screen is built with it. With "google" the
     * Facebook button is gone, as the location test checks.
     */
    private fun signUpScreen(provider: String): SignUp {
        Utils.putString(app, "accountProvider", provider)
        return Robolectric.buildActivity(SignUp::class.java).setup().get()
    }

    private fun fill(signUp: SignUp, name: String, address: String, number: String, pets: String) = signUp.binding.run {
        editTextName.setText(name); editTextAddress.setText(address); editTextNumber.setText(number); editTextPets.setText(pets)
    }

    @Test
    fun returningGoogleCustomerReachesTheMenuWithPreferencesStored() {
        val uid = uidOf("ana@example.com")
        // Both records exist, so this is a returning customer; the Facebook test has none and
        // lands on SignUp instead.
        db("Customer/userId/$uid").setValue("Ana")
        db("Customer/Profiles/$uid").setValue(mapOf("name" to "Ana", "address" to "1 Elm St", "number" to "0917"))
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()

        signIn.findViewById<View>(R.id.btnSignInWithGoogle).performClick()
        answerSignIn(signIn, "ana@example.com")

        // The profile values arrive after answerSignIn returns, so this polls for userNumber
        // before asserting.
        waitFor { Utils.getString(app, "userNumber") != null }
        assertEquals(MainActivity::class.java.name, nextScreen(signIn))
        assertEquals(true, Utils.getBoolean(app, "isSignedIn"))
        assertEquals("Ana", Utils.getString(app, "userName"))
        assertEquals(uid, Utils.getString(app, "userId"))
        assertEquals("1 Elm St", Utils.getString(app, "userAddress"))
        assertEquals("0917", Utils.getString(app, "userNumber"))
        // Expected on after sign-in, although nothing in this test sets it.
        assertEquals(true, Utils.getBoolean(app, "contributeImage"))
    }

    @Test
    fun newFacebookCustomerGoesToSignUp() {
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()
        signIn.findViewById<View>(R.id.SignInWithFB).performClick()
        answerSignIn(signIn, "ben@example.com")

        assertEquals(SignUp::class.java.name, nextScreen(signIn))
        // Kept for SignUp, which signUpScreen otherwise has to set by hand.
        assertEquals("facebook", Utils.getString(app, "accountProvider"))
    }

    @Test
    fun signedInCustomerGoesStraightToTheMenuOrToPromo() {
        Utils.putBoolean(app, "isSignedIn", true)
        val menu = Robolectric.buildActivity(SignIn::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, nextScreen(menu))
        // openPromo is the string "TRUE", not a boolean extra.
        val intent = android.content.Intent(app, SignIn::class.java).putExtra("openPromo", "TRUE")
        val promo = Robolectric.buildActivity(SignIn::class.java, intent).setup().get()
        assertEquals(Promo::class.java.name, nextScreen(promo))
    }

    @Test
    fun signUpWithLocationStoresBothRecordsAndOpensTheMenu() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With the permission granted and a last known GPS fix of 14.5, 121.0, the stored location
        // begins "2 Oak Ave | 14.5 121.0|".
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 14.5; longitude = 121.0 })
        val signUp = signUpScreen("google")
        assertEquals(View.GONE, signUp.binding.facebookButton.visibility)
        fill(signUp, "Cora", "2 Oak Ave", "0918", "Milo")

        signUp.binding.googleButton.performClick()
        answerSignIn(signUp, "cora@example.com")

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val profile = db("Customer/Profiles/$uid").get().result
        assertEquals("Cora", db("Customer/userId/$uid").get().result.value)
        assertEquals("2 Oak Ave", profile.child("address").value)
        assertEquals("0918", profile.child("number").value)
        assertEquals("Milo", profile.child("pets").value)
        assertEquals("cora@example.com", profile.child("email").value)
        // Only the prefix is checked; what follows the last bar is not fixed here.
        assertEquals(true, (profile.child("location").value as String).startsWith("2 Oak Ave | 14.5 121.0|"))
        assertEquals(MainActivity::class.java.name, nextScreen(signUp))
        assertEquals(uid, Utils.getString(app, "userId"))
    }

    @Test
    fun errorPaths() {
        // A cancelled sign-in leaves the person on the sign-in screen with the progress hidden.
        val signIn = Robolectric.buildActivity(SignIn::class.java).setup().get()
        signIn.findViewById<View>(R.id.btnSignInWithGoogle).performClick()
        answerSignIn(signIn, null)
        assertEquals("Google sign-in was canceled.", lastToast())
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.uploadProgress).visibility)
        assertNull(nextScreen(signIn))
        signIn.findViewById<View>(R.id.SignInWithFB).performClick()
        answerSignIn(signIn, null)
        assertEquals("Facebook sign-in canceled.", lastToast())
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.uploadProgress).visibility)

        // A returning customer without a profile record reaches the menu; only the details are skipped.
        db("Customer/userId/${uidOf("eve@example.com")}").setValue("Eve")
        // An empty list means the missing profile threw nothing.
        assertEquals(listOf<Throwable>(), crashesDuring {
            signIn.findViewById<View>(R.id.btnSignInWithGoogle).performClick()
            answerSignIn(signIn, "eve@example.com")
        })
        assertEquals(MainActivity::class.java.name, nextScreen(signIn))
        // The address stays unset because there was no profile to copy it from.
        assertNull(Utils.getString(app, "userAddress"))

        // A failed credential shows its message.
        ProviderAuthCompleteListener(signIn, "google").onComplete(Tasks.forException(IllegalStateException("bad token")))
        // The text is "Failed sign in: " followed by the exception's message.
        assertEquals("Failed sign in: bad token", lastToast())

        // A whitespace-only field is blank: the dialog names it and focuses it on OK.
        val signUp = signUpScreen("facebook")
        fill(signUp, "Dan", "   ", "0919", "Rex")
        signUp.binding.facebookButton.performClick()
        val dialog = latestDialog()
        assertEquals("Missing Information", dialog.findViewById<android.widget.TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // idle() runs pending main-thread work before focus is read.
        idle()
        assertEquals(true, signUp.binding.editTextAddress.hasFocus())

        // Location denied: the sign-up goes on with no location.
        fill(signUp, "Dan", "3 Pine Rd", "0919", "Rex")
        signUp.binding.facebookButton.performClick()
        answerSignIn(signUp, "dan@example.com")
        // The denial is delivered by hand, after the sign-in answer.
        signUp.onRequestPermissionsResult(1234, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // A denied permission stores an empty location string, not a missing child.
        assertEquals("", db("Customer/Profiles/$uid").get().result.child("location").value)
        assertEquals(MainActivity::class.java.name, nextScreen(signUp))
    }
}

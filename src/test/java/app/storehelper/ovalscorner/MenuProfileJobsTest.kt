package app.storehelper.ovalscorner

import android.content.DialogInterface
import android.content.Intent
import app.storehelper.ovalscorner.TestSupport.crashesDuring
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.lastToast
import app.storehelper.ovalscorner.TestSupport.latestDialog
import app.storehelper.ovalscorner.TestSupport.nextScreen
import app.storehelper.ovalscorner.TestSupport.reset
import app.storehelper.ovalscorner.TestSupport.waitFor
import app.storehelper.ovalscorner.loyaltycard.GroomingSchedule
import app.storehelper.ovalscorner.loyaltycard.LoyaltyCard
import app.storehelper.ovalscorner.loyaltycard.Promo
import app.storehelper.ovalscorner.model.Customer
import app.storehelper.ovalscorner.signin.SignIn
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MenuProfileJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        reset()
        // Signs in a Firebase user, so the tests can check that sign-out and deletion clear it.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google.com:ZWxsYUBleGFtcGxlLmNvbQ", null))
        Utils.putBoolean(app, "isSignedIn", true)
        Utils.putString(app, "userId", "u1")
        Utils.putString(app, "userName", "Ella")
        // The name is stored in two places; a save must update both.
        db("Customer/userId/u1").setValue("Ella")
        db("Customer/Profiles/u1").setValue(Customer(name = "Ella", email = "ella@example.com", address = "4 Bay St", number = "0920", pets = "Kit"))
    }

    private fun confirm() {
        idle()
        // The first idle() lets the dialog show; the second lets the confirmed writes finish.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun profile(): UserProfile {
        val profile = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        // The profile loads asynchronously; waiting for the name means the form is filled.
        waitFor { profile.binding.editTextName.text.isNotEmpty() }
        return profile
    }

    @Test
    fun eachMenuCardOpensItsScreen() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Card numbers don't follow screen order. The two lists pair by position, so reorder them
        // together.
        val cards = menu.binding.run { listOf(card2, card3, card1, card4, card5, card6) }
        val screens = listOf(LoyaltyCard::class, PetBreeds::class, UserProfile::class, AboutUs::class, GroomingSchedule::class, BreedFinder::class)
        cards.zip(screens).forEach { (card, screen) ->
            card.performClick()
            assertEquals(screen.java.name, nextScreen(menu))
        }
        val promo = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("openPromo", "true")).setup().get()
        assertEquals(Promo::class.java.name, nextScreen(promo))
    }

    @Test
    fun signOutFromTheMenuClearsPreferencesAndReturnsToSignIn() {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        menu.binding.btnSignout.performClick()
        confirm()
        assertEquals(SignIn::class.java.name, nextScreen(menu))
        assertNull(Utils.getString(app, "userId"))
        assertNull(FirebaseAuth.getInstance().currentUser)
        // Signing out keeps the stored profile.
        assertEquals("Ella", db("Customer/Profiles/u1/name").get().result.value)
    }

    @Test
    fun profileSaveWritesBothPlacesAndThePreferences() {
        val profile = profile()
        assertEquals("4 Bay St", profile.binding.editTextAddress.text.toString())
        profile.binding.editTextName.setText("Ella Cruz")
        profile.binding.editTextNumber.setText("0999")
        profile.binding.buttonUpdate.performClick()
        confirm()
        assertEquals("Ella Cruz", db("Customer/userId/u1").get().result.value)
        val stored = db("Customer/Profiles/u1").get().result
        assertEquals("0999", stored.child("number").value)
        // Unedited fields keep their values in the saved record.
        assertEquals("ella@example.com", stored.child("email").value)
        assertEquals("Ella Cruz", Utils.getString(app, "userName"))
        // The preferences mirror the saved name and number.
        assertEquals("0999", Utils.getString(app, "userNumber"))
        assertEquals("Data successfully updated.", lastToast())
        assertEquals(MainActivity::class.java.name, nextScreen(profile))
    }

    @Test
    fun deleteRemovesTheProfileAndSignsOut() {
        val profile = profile()
        profile.binding.buttonDelete.performClick()
        confirm()
        assertFalse(db("Customer/Profiles/u1").get().result.exists())
        assertEquals("Account successfully deleted.", lastToast())
        assertEquals(SignIn::class.java.name, nextScreen(profile))
        assertNull(Utils.getString(app, "userId"))
        assertNull(FirebaseAuth.getInstance().currentUser)
    }

    @Test
    fun errorPaths() {
        // Saving unchanged fields asks nothing.
        val profile = profile()
        profile.binding.buttonUpdate.performClick()
        assertEquals("No changes to save.", lastToast())

        // An edit cancelled at the confirmation is asked about again on the next save.
        profile.binding.editTextPets.setText("Kit, Tom")
        profile.binding.buttonUpdate.performClick()
        val first = latestDialog()
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        profile.binding.buttonUpdate.performClick()
        // Each save builds a new dialog instead of reusing the cancelled one.
        assertNotSame(first, latestDialog())

        // A failed deletion is told and leaves the profile in place.
        DeleteAccountListener(profile).onComplete(Tasks.forException(IllegalStateException("Recent sign-in required")))
        assertEquals("Account not deleted: Recent sign-in required", lastToast())
        // null means no screen was started.
        assertEquals(null, nextScreen(profile))

        // A missing profile record leaves the form empty and saving off, without a crash.
        db("Customer/Profiles/u1").removeValue()
        lateinit var empty: UserProfile
        // An empty list means nothing was thrown during setup.
        assertEquals(listOf<Throwable>(), crashesDuring { empty = Robolectric.buildActivity(UserProfile::class.java).setup().get() })
        assertEquals("", empty.binding.editTextName.text.toString())
        assertFalse(empty.binding.buttonUpdate.isEnabled)

        // With no stored userId the profile can't load and returns to the menu.
        Utils.clearAllSharedPreferences(app)
        val lost = Robolectric.buildActivity(UserProfile::class.java).setup().get()
        assertEquals("Can't find USER ID", lastToast())
        assertEquals(MainActivity::class.java.name, nextScreen(lost))
    }
}

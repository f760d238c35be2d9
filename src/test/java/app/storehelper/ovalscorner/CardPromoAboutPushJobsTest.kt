package app.storehelper.ovalscorner

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.lastToast
import app.storehelper.ovalscorner.TestSupport.latestDialog
import app.storehelper.ovalscorner.TestSupport.reset
import app.storehelper.ovalscorner.TestSupport.waitFor
import app.storehelper.ovalscorner.loyaltycard.LoyaltyCard
import app.storehelper.ovalscorner.loyaltycard.Promo
import app.storehelper.ovalscorner.model.UserData
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.exoplayer2.Player
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.storage.FirebaseStorage
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CardPromoAboutPushJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        reset()
        Utils.putString(app, "userId", "u1")
        Utils.putString(app, "userName", "Ella")
        // 120 points; the card shows them as a Double, "120.0 pts".
        db("Customer/Pts/u1").setValue(120)
    }

    private fun store(path: String, color: Int) {
        val out = ByteArrayOutputStream()
        // A 34 x 20 one-colour image. shows() reads only the centre pixel (17, 10), so the colour
        // alone identifies the image.
        Bitmap.createBitmap(34, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, out)
        FirebaseStorage.getInstance().reference.child(path).putBytes(out.toByteArray())
    }

    /** Taps a menu card and opens the screen it started. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(pick: (MainActivity) -> View): ActivityController<T> {
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pick(menu).performClick()
        // Null if the click started nothing; the !! below then fails the test there.
        val intent = shadowOf(menu).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
    }

    /** Whether the image's loaded bitmap has [color] at its centre (placeholders are bitmaps too). */
    private fun shows(view: ImageView, color: Int): Boolean {
        // Anything but a bitmap counts as not shown, so waitFor keeps polling.
        val bitmap = (view.drawable as? BitmapDrawable)?.bitmap ?: return false
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) == color
    }

    private fun promo(): ActivityController<Promo> {
        // openPromo is a String extra, "true", not a Boolean.
        val menu = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("openPromo", "true")).setup().get()
        return Robolectric.buildActivity(Promo::class.java, shadowOf(menu).nextStartedActivity).setup()
    }

    @Test
    fun loyaltyCardShowsNamePointsAndQr() {
        store("ADMIN_UID/adminImages/loyalty_card.webp", Color.BLUE)
        val card = open<LoyaltyCard> { it.binding.card2 }.get()
        waitFor { card.binding.qrCodeImage.drawable != null && shows(card.binding.loyaltyCardImage, Color.BLUE) }
        assertEquals("Ella", card.binding.userNameText.text.toString())
        assertEquals("120.0 pts", card.binding.pointsText.text.toString())
        // Written while the card is open: the points label follows without reopening.
        db("Customer/Pts/u1").setValue(135.5)
        idle()
        assertEquals("135.5 pts", card.binding.pointsText.text.toString())

        val qr = card.qrBitmap!!
        // getPixels fills ARGB ints, the format RGBLuminanceSource takes.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
        // The text is the user id followed by an HHmm time, with hour 00 to 23 and minute 00 to
        // 59, for example "u11405" for 14:05. The decoded text is the failure message.
        assertTrue(text, text.matches(Regex("u1([01]\\d|2[0-3])[0-5]\\d")))

        card.binding.qrCodeImage.performClick()
        idle()
        val qrDialog = latestDialog()
        assertEquals("Close", qrDialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertTrue(qrDialog.findViewById<ImageView>(R.id.qrImageView)!!.drawable != null)
        qrDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(qrDialog.isShowing)
        card.binding.loyaltyCardImage.performClick()
        idle()
        // alertTitle is the id of AppCompat's AlertDialog title view.
        assertEquals("FAQ", latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
    }

    @Test
    fun promoShowsAnImageThenSwitchesToAVideo() {
        store("USER_ID/adminImages/summer.jpg", Color.GREEN)
        db("promo_content").setValue(mapOf("contentType" to "image", "contentUrl" to "summer"))
        val controller = promo()
        val promo = controller.get()
        waitFor { shows(promo.binding.promoImage, Color.GREEN) }
        assertEquals(View.GONE, promo.binding.playerView.visibility)

        // Changing promo_content while the screen is open switches the content live.
        db("promo_content").setValue(mapOf("contentType" to "video", "contentUrl" to "https://cdn.example/promo.mp4"))
        idle()
        val player = promo.player!!
        assertEquals(View.GONE, promo.binding.promoImage.visibility)
        assertEquals(View.VISIBLE, promo.binding.playerView.visibility)
        assertTrue(promo.binding.playerView.player === player)
        assertEquals("https://cdn.example/promo.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(Player.REPEAT_MODE_ONE, player.repeatMode)
        assertTrue(player.playWhenReady)
        // Back to an image: the video stops playing behind it.
        db("promo_content").setValue(mapOf("contentType" to "image", "contentUrl" to "summer"))
        waitFor { promo.binding.promoImage.visibility == View.VISIBLE }
        assertEquals(Player.STATE_IDLE, player.playbackState)
        controller.pause()
        // Pausing the screen stops playback; destroying it releases the player and clears the
        // field.
        assertFalse(player.playWhenReady)
        controller.stop().destroy()
        assertNull(promo.player)
    }

    @Test
    fun aboutUsUsesTheShopInfoToDialMailMessageAndGuide() {
        // The address is "lat, lng"; the maps query below drops the space: "14.55,121.02".
        db("userSettings").setValue(UserData(userEmail = "shop@ovals.example", mobileNum = "09171234567", address = "14.55, 121.02"))
        store("ADMIN_USER_ID/adminImages/business_card.webp", Color.RED)
        val about = open<AboutUs> { it.binding.card4 }.get()
        waitFor { shows(about.binding.userAttachedBusinessCard, Color.RED) }

        about.binding.shopNumber.performClick()
        val dial = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09171234567", dial.dataString)
        about.binding.shopEmail.performClick()
        assertEquals("mailto:shop@ovals.example", shadowOf(about).nextStartedActivity.dataString)

        about.binding.sendMessage.performClick()
        assertEquals(View.VISIBLE, about.binding.layoutMessageBox.visibility)
        about.binding.editTextMessage.setText("Is Saturday free?")
        // The send button turns green once the message is non-empty.
        assertEquals(app.getColor(R.color.greenActionButton), about.binding.buttonMessage.backgroundTintList!!.defaultColor)
        about.binding.buttonMessage.performClick()
        idle()
        // Picking item 0 leads to the sms: intent checked below.
        latestDialog().listView.performItemClick(null, 0, 0)
        val sms = shadowOf(about).nextStartedActivity
        assertEquals("sms:09171234567", sms.dataString)
        assertEquals("Is Saturday free?", sms.getStringExtra("sms_body"))
        // The message box hides after a delay; running 2 seconds of main-looper time triggers it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, about.binding.layoutMessageBox.visibility)

        // Granted from the prompt, or already, with no recent fix: the directions still open.
        about.binding.directionToShop.performClick()
        val request = shadowOf(about).lastRequestedPermission
        // Discards the permission prompt's own intent so the next read is the maps intent.
        shadowOf(about).nextStartedActivity
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // 0 is PERMISSION_GRANTED; the -1 further down is PERMISSION_DENIED.
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        idle()
        assertEquals("https://www.google.com/maps/search/?api=1&query=14.55,121.02", shadowOf(about).nextStartedActivity.dataString)
        about.binding.directionToShop.performClick()
        idle()
        assertEquals("https://www.google.com/maps/search/?api=1&query=14.55,121.02", shadowOf(about).nextStartedActivity.dataString)

        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps").apply { latitude = 14.6; longitude = 121.0 })
        about.binding.directionToShop.performClick()
        idle()
        // get().result needs the task to be complete; the idle() above lets the write and the read
        // finish.
        val recorded = db("Customer/Locations/u1").get().result
        assertEquals("Ella", recorded.child("userName").value)
        assertEquals("14.55, 121.02|", recorded.child("location").value)
        assertEquals("https://www.google.com/maps/search/?api=1&query=14.55,121.02", shadowOf(about).nextStartedActivity.dataString)
    }

    private fun push(vararg pairs: Pair<String, String>) {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // The bundle uses the keys RemoteMessage reads the notification title and body from.
        service.onMessageReceived(RemoteMessage(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))
        idle()
    }

    private fun posted(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()

    @Test
    fun pushPostsANotificationThatOpensPromo() {
        push("gcm.n.e" to "1", "gcm.notification.title" to "Spa week", "gcm.notification.body" to "20% off baths", "openPromo" to "true")
        val note = posted()!!
        assertEquals("Spa week", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("20% off baths", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(Promo::class.java.name, shadowOf(note.contentIntent).savedIntent.component!!.className)
        // openPromo "true" also starts Promo at once, not only from the notification tap.
        assertEquals(Promo::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun errorPaths() {
        // No card image in storage: the bundled card is shown; no points node yet: 0 points.
        db("Customer/Pts/u1").removeValue()
        val card = open<LoyaltyCard> { it.binding.card2 }.get()
        waitFor { shows(card.binding.loyaltyCardImage, 0xFFD4A017.toInt()) }
        assertEquals("0.0 pts", card.binding.pointsText.text.toString())

        // No promo image in storage: the code's message.
        db("promo_content").setValue(mapOf("contentType" to "image", "contentUrl" to "gone"))
        promo()
        idle()
        assertEquals("Promo image failed to load. Check your network connection", lastToast())

        // No shop settings and no business card: both say so.
        val about = open<AboutUs> { it.binding.card4 }.get()
        idle()
        assertTrue(ShadowToast.showedToast("Information not found"))
        assertEquals("Failed loading: Object does not exist at location.", lastToast())
        // Directions before the shop's address is known: a message, not a crash.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A location fix exists, but the shop address was never written.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location("gps"))
        about.binding.directionToShop.performClick()
        idle()
        assertEquals("Shop location is not available yet", lastToast())

        // Location denied for good: the app-settings dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        about.binding.directionToShop.performClick()
        val request = shadowOf(about).lastRequestedPermission
        // With the permission denied, the prompt is still requested first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(about).nextStartedActivity.action)
        about.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        idle()
        val settings = latestDialog()
        assertEquals("App Settings", settings.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // "package:" plus the app's package name opens this app's settings page.
        assertEquals("package:${app.packageName}", shadowOf(about).nextStartedActivity.dataString)

        // openPromo "false" opens nothing; a notification without title or body takes the defaults.
        push("gcm.n.e" to "1", "openPromo" to "false")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Ad", posted()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Check out our new ad!", posted()!!.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}

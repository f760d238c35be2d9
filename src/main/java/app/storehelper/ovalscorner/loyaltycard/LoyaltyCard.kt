/*
 * Builds the loyalty-card screen: the saved user name, a live points balance read from Firebase
 * Realtime Database, card artwork fetched through Firebase Storage and Glide, and a QR code that
 * encodes the user id plus the current time. onCreate creates the database reference and listener,
 * which onStart attaches and onStop detaches. The QR bitmap is drawn pixel by pixel, written to
 * the cache as PNG on an IO coroutine, decoded again and passed to CardImageLoadTask on the UI
 * thread. Taps on the QR code and on the card image go to separate listener objects.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.databinding.ActivityLoyaltyCardBinding
import app.storehelper.ovalscorner.utils.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoyaltyCard : AppCompatActivity() {
    companion object {
        const val zero = 0
    }

    /**
     * Holds the most recent balance from listenerPts and stays 0.0 until the first snapshot
     * arrives.
     */
    private var points: Double = 0.0
    /**
     * Set in onCreate and used in onStart and onStop, so it must be assigned before onStart runs
     * or a lateinit access error is thrown.
     */
    private lateinit var customerPtsRef: DatabaseReference
    lateinit var binding: ActivityLoyaltyCardBinding
    private lateinit var listenerPts: ValueEventListener
    var userId: String? = ""
    var userName: String? = ""
    internal var qrBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoyaltyCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (supportActionBar != null) supportActionBar?.hide()//to hide top banner

        userName = Utils.getString(this, "userName", "Sample Shop")
        userId = Utils.getString(this, "userId", "ERROR")
        val database = FirebaseDatabase.getInstance(resources.getString(R.string.database_url))
        val customerRef =
            database.getReference("accounts")
                .child(resources.getString(R.string.admin_id))
                .child("Customer")
                .child("Pts")
        // The points node is accounts/<admin_id>/Customer/Pts/<userId>, and the !! throws if
        // userId is null.
        customerPtsRef = customerRef.child(userId!!)

        listenerPts = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing node makes getValue return null, shown as 0.0, so a customer with no
                // points node yet (nothing in this app writes one) can open the card.
                points = snapshot.getValue(Double::class.java) ?: 0.0
                // Kotlin prints a Double with a decimal part, so a stored 12 appears as "12.0
                // pts".
                binding.pointsText.text = "${points} pts"
            }

            override fun onCancelled(error: DatabaseError) {
                // Handle errors here if needed
            }
        }


        binding.userNameText.text = userName

        //card image
        val storage = FirebaseStorage.getInstance()
        val storagePath = "/ADMIN_UID/adminImages/loyalty_card.webp"
        val storageReference = storage.getReference(storagePath)
        storageReference.downloadUrl
            .addOnSuccessListener {
                // Corners are rounded with a 40 px radius, and the bundled card drawable is shown
                // both while loading and if the load fails.
                val requestOptions = RequestOptions()
                    .transform(RoundedCorners(40))
                    .error(R.drawable.loyalty_card_new_font)
                    .placeholder(R.drawable.loyalty_card_new_font)
                Glide.with(this@LoyaltyCard).load(it.toString()).apply(requestOptions)
                    .into(binding.loyaltyCardImage)
            }
            .addOnFailureListener(CardLoadFailureListener(this, 0))

        //qr code
        val dateFormat = SimpleDateFormat("HHmm", Locale.getDefault())
        // HHmm yields the 24-hour time without a colon, so 14:05 gives "1405" and user id "abc"
        // becomes "abc1405"; the code is built once per onCreate.
        val currentHour = dateFormat.format(Calendar.getInstance().time)
        val userIdStamp = "$userId$currentHour"
        Log.d("Stamp", "userIdStamp $userIdStamp")
        val multiFormatWriter = MultiFormatWriter()
        // The matrix is 512 by 512 and is indexed as [x, y], which matches the nested loops below.
        val bitMatrix = multiFormatWriter.encode(
            userIdStamp,
            BarcodeFormat.QR_CODE,
            512,
            512
        )

        // RGB_565 has no alpha channel, which is enough because only black and white pixels are
        // written.
        qrBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565)

        for (x in 0 until 512) {
            for (y in 0 until 512) {
                // A set bit is drawn black and a clear bit white.
                qrBitmap?.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }

        // Save qrBitmap to file
        val qrFile = File(applicationContext.cacheDir, "qr_code.png")
        // The PNG write and decode run off the main thread, and runOnUiThread brings the result
        // back because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // use closes the stream once compress returns, so the file is complete before
            // decodeFile reads it.
            FileOutputStream(qrFile).use { qrBitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val qrImage = BitmapFactory.decodeFile(qrFile.absolutePath)
            runOnUiThread(CardImageLoadTask(this@LoyaltyCard, qrImage, 0))
        }

        binding.qrCodeImage.setOnClickListener(DatePickerOrCardClickListener(this, 1))

        // Terms and conditions shown when the card is tapped
        val termsHtml = getString(R.string.terms_and_conditions)
        val termsSpanned: Spanned = Html.fromHtml(termsHtml, Html.FROM_HTML_MODE_LEGACY)

        binding.loyaltyCardImage.setOnClickListener(SpannedDialogClickListener(this, termsSpanned))

    }

    override fun onStart() {
        super.onStart()
        // Each onStart adds the listener once and the matching onStop removes it, so updates
        // arrive only while the screen is visible and listeners do not stack.
        customerPtsRef.addValueEventListener(listenerPts)
    }

    override fun onStop() {
        super.onStop()
        customerPtsRef.removeEventListener(listenerPts)
    }

    /**
     * Same save-and-reload flow as in onCreate, differing only in the last argument passed to
     * CardImageLoadTask.
     */
    private fun loadUserQrCodeFromBitmap(qrBitmap: Bitmap, qrFile: File) {
        CoroutineScope(Dispatchers.IO).launch {
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream(qrFile))
            val qrImage = BitmapFactory.decodeFile(qrFile.absolutePath)
            runOnUiThread(CardImageLoadTask(this@LoyaltyCard, qrImage,1))
        }
    }

    /**
     * Repeats loadUserQrCodeFromBitmap exactly, except that it passes 2 as the last argument to
     * CardImageLoadTask.
     */
    private fun loadUserQrCodeFromBitmapAlt(qrBitmap: Bitmap, qrFile: File) {
        CoroutineScope(Dispatchers.IO).launch {
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream(qrFile))
            val qrImage = BitmapFactory.decodeFile(qrFile.absolutePath)
            runOnUiThread(CardImageLoadTask(this@LoyaltyCard,qrImage,2))
        }
    }
}

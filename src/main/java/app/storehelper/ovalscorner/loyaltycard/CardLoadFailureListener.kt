/*
 * Handles a failed Play services Task: for kind 0 it puts the bundled card art into the loyalty
 * card screen, and for any other kind it shows a toast saying the promo image failed.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.storehelper.ovalscorner.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnFailureListener

class CardLoadFailureListener(
    private val host: AppCompatActivity,
    private val kind: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // The kind must match the host's class: 0 casts the host to LoyaltyCard and any other
        // value casts it to Promo, so a mismatch throws ClassCastException; the exception e itself
        // is not read.
        when (kind) {
            0 -> {
                // Fall back to the bundled card image with rounded corners
                val card = host as LoyaltyCard
                // RoundedCorners takes its radius in pixels, so 40 is not scaled for screen
                // density.
                val options = RequestOptions().transform(RoundedCorners(40))
                Glide.with(card)
                    .load(R.drawable.loyalty_card_new_font)
                    .apply(options)
                    .into(card.binding.loyaltyCardImage)
            }
            else -> Toast.makeText(
                host as Promo,
                "Promo image failed to load. Check your network connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

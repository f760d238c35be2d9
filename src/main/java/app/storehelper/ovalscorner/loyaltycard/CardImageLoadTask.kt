/*
 * Shows a given bitmap in the loyalty card screen's code image through Glide; as a Runnable it can
 * be posted, and it must run on the main thread because Glide's into() requires it.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.graphics.Bitmap
import app.storehelper.ovalscorner.R
import com.bumptech.glide.Glide

/** Runnable that loads a bitmap into the loyalty card's code image. */
class CardImageLoadTask(
    private val card: LoyaltyCard,
    private val bitmap: Bitmap,
    private val kind: Int
) : Runnable {
    override fun run() {
        // Every value of kind builds the same request, so the result lands in qrCodeImage whatever
        // kind is; Glide.with(card) binds the load to that activity's lifecycle, and emptyiconerr
        // is shown if the load fails.
        when (kind) {
            0 -> {
                Glide.with(card)
                    .load(bitmap)
                    .error(R.drawable.emptyiconerr)
                    .into(card.binding.qrCodeImage)
            }
            1 -> {
                Glide.with(card)
                    .load(bitmap)
                    .error(R.drawable.emptyiconerr)
                    .into(card.binding.qrCodeImage)
            }
            else -> {
                Glide.with(card)
                    .load(bitmap)
                    .error(R.drawable.emptyiconerr)
                    .into(card.binding.qrCodeImage)
            }
        }
    }
}

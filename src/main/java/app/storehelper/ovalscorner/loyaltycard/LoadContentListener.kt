/*
 * Keeps the promo screen showing whatever content the database node currently describes. Each
 * snapshot gives a content type and a content reference. An image reference is resolved through
 * Firebase Storage to a download URL and drawn with Glide. A video reference is streamed with an
 * ExoPlayer that the Promo activity holds and this listener creates on first use. Both paths hide
 * the other view and then hide the progress spinner.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.net.Uri
import android.view.View
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.bumptech.glide.Glide

class LoadContentListener(private val promo: Promo): ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        // Missing fields become empty strings, so neither branch matches and the spinner stays
        // visible.
        val contentType = dataSnapshot.child("contentType").getValue(String::class.java) ?: ""
        val contentUrl = dataSnapshot.child("contentUrl").getValue(String::class.java) ?: ""

        if (contentType == "image") {

            //Load image from URL using Glide
            val imageUrl = "gs://promo-bucket.example/USER_ID/adminImages/" + contentUrl + ".jpg"
            // Access the image using the gsReference
            val gsReference = FirebaseStorage.getInstance().getReferenceFromUrl(imageUrl)
            // The download URL arrives asynchronously; failures go to CardLoadFailureListener
            // instead of the success block.
            gsReference.downloadUrl
                .addOnSuccessListener(SuccessCallbackListener(3) {
                    val downloadUrl: String = (it as Uri).toString()
                    // Load the image using Glide with the download URL
                    promo.binding.playerView.visibility = View.GONE
                    // Stopping the player rather than releasing it keeps it for reuse if a later
                    // snapshot switches back to video.
                    promo.player?.stop()
                    promo.binding.promoImage.visibility = View.VISIBLE
                    // The callback can arrive after the activity is destroyed, and Glide refuses a
                    // destroyed activity, so the load is skipped in that case.
                    if (!promo.isDestroyed) {
                        Glide.with(promo)
                            .load(downloadUrl)
                            .encodeQuality(50)
                            .placeholder(R.drawable.bg_ajk_button_grey)
                            .into(promo.binding.promoImage)
                    }
                    //Hide progress spinner
                    promo.progressBarManager.hideProgress()
                })
                .addOnFailureListener(CardLoadFailureListener(promo, 1))
        } else if (contentType == "video") {
            //Load video from URL using ExoPlayer
            promo.binding.promoImage.visibility = View.GONE
            promo.binding.playerView.visibility = View.VISIBLE
            // The player is created and bound to the view once; later snapshots reuse the same
            // player with a new source.
            if (promo.player == null) {
                promo.player = ExoPlayer.Builder(promo).build()
                promo.binding.playerView.player = promo.player
            }

            val dataSourceFactory = DefaultDataSourceFactory(promo)
            val videoSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory())
            // Unlike the image reference, the video reference is used directly as a URI.
            val videoUri = Uri.parse(contentUrl)

            val videoItem = MediaItem.fromUri(videoUri)
            val videoSource = videoSourceFactory.createMediaSource(videoItem)
            promo.player?.setMediaSource(videoSource)
            promo.player?.prepare()
            promo.player?.playWhenReady = true
            // The current item loops indefinitely.
            promo.player?.repeatMode = Player.REPEAT_MODE_ONE
            promo.progressBarManager.hideProgress()
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        // Handle any errors
        Utils.toastShort(promo, "Error: ${databaseError.message}")
    }
}

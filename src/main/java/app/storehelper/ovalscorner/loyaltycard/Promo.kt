/*
 * Shows a looping promo image or video that follows a live database node. onCreate builds the
 * view, starts the spinner and registers a LoadContentListener on accounts/<user
 * id>/promo_content. That listener reads the public binding, progressBarManager and player fields
 * and may create the player. The lifecycle methods pause and resume playback, and onDestroy
 * releases the player and detaches the listener.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.databinding.ActivityPromoBinding
import app.storehelper.ovalscorner.utils.ProgressBarManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class Promo : AppCompatActivity() {

    lateinit var progressBarManager: ProgressBarManager

    lateinit var binding: ActivityPromoBinding
    private lateinit var promoRef : DatabaseReference
    private var valueListener : LoadContentListener? = null
    var player: ExoPlayer? = null

    companion object{
        const val defaultIndex = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        binding = ActivityPromoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()


        //Progress
        // Create a ColorStateList from a color resource
        val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.magenta))
        // Set the indeterminateTintList for the ProgressBar
        binding.uploadProgress.indeterminateTintList = colorStateList
        // binding and progressBarManager must be set before the listener is registered, because
        // its callbacks use both.
        progressBarManager = ProgressBarManager(binding.uploadProgress, binding.textviewUploadProgress, getString(R.string.loading_promo))
        progressBarManager.showProgress()

        val database =
            FirebaseDatabase.getInstance(resources.getString(R.string.database_url))
        //get user id
        promoRef = database.getReference("accounts")
            .child(resources.getString(R.string.user_id))
            .child("promo_content")
        valueListener = LoadContentListener(this@Promo)
        // The listener is kept so onDestroy can remove this exact instance and stop updates
        // reaching a destroyed activity.
        promoRef.addValueEventListener(valueListener!!)
    }

    override fun onDestroy() {
        player?.release()
        player = null
        valueListener?.let {
            promoRef.removeEventListener(it)
        }
        super.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        // Pausing through playWhenReady keeps the loaded media and the playback position.
        player?.playWhenReady = false
        progressBarManager.hideProgress()
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when a player exists and is not already playing; with no player
        // the comparison is false and nothing happens.
        if (player?.isPlaying == false){
            player?.playWhenReady = true
        }
        progressBarManager.hideProgress()
    }

}

/*
 * Main menu screen: it inflates its binding, may forward straight to the promo screen, hides the
 * action bar, and wires six menu cards and a sign-out button to click listeners that receive this
 * activity. The card listeners share one type and differ only by the index passed in, while
 * sign-out also gets the stored user id.
 */
package app.storehelper.ovalscorner

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.storehelper.ovalscorner.databinding.MainMenuActivityBinding
import app.storehelper.ovalscorner.loyaltycard.Promo
import app.storehelper.ovalscorner.utils.Utils

class MainActivity : AppCompatActivity() {
    lateinit var binding: MainMenuActivityBinding

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = MainMenuActivityBinding.inflate(this.layoutInflater)
        setContentView(this.binding.root)

        if (intent.extras != null) {
            val openPromo = intent.extras?.getString("openPromo")
            openPromo?.let { data: String ->
                if (data.toBoolean()) {
                    val intent = Intent(this, Promo::class.java)
                    startActivity(intent)
                }
            }
        }

        // Hide the action bar
        supportActionBar?.hide()

        val userId = Utils.getString(this, "userId")

        // Indices do not follow card numbers: card2 gets 0, card3 gets 1, card1 gets 2, then cards
        // 4 to 6 get 3 to 5.
        val openLoyaltyCard = MenuCardClickListener(this, 0)
        this.binding.card2.setOnClickListener(openLoyaltyCard)

        val openPetBreeds = MenuCardClickListener(this, 1)
        this.binding.card3.setOnClickListener(openPetBreeds)

        val openProfile = MenuCardClickListener(this, 2)
        this.binding.card1.setOnClickListener(openProfile)

        val openAboutUs = MenuCardClickListener(this, 3)
        this.binding.card4.setOnClickListener(openAboutUs)

        val openGroomingSchedule = MenuCardClickListener(this, 4)
        this.binding.card5.setOnClickListener(openGroomingSchedule)

        val openBreedFinder = MenuCardClickListener(this, 5)
        this.binding.card6.setOnClickListener(openBreedFinder)

        val signOut = AnimatedClickListener(1, this, userId)
        this.binding.btnSignout.setOnClickListener(signOut)
    }
}

package app.storehelper.ovalscorner

import android.view.View

import app.storehelper.ovalscorner.loyaltycard.GroomingSchedule
import app.storehelper.ovalscorner.loyaltycard.LoyaltyCard
import app.storehelper.ovalscorner.utils.Utils

/**
 * Opens the screen of a main menu card by index: 0 loyalty card, 1 pet breeds, 2 profile,
 * 3 about us, 4 grooming schedule, any other value the breed finder.
 */
class MenuCardClickListener(private val activity: MainActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Indexes must follow MainActivity's card order. Any index outside 0 to 4, negative ones
        // included, opens the breed finder.
        val screen = when (index) {
            0 -> LoyaltyCard::class.java
            1 -> PetBreeds::class.java
            2 -> UserProfile::class.java
            3 -> AboutUs::class.java
            4 -> GroomingSchedule::class.java
            else -> BreedFinder::class.java
        }
        Utils.changeActivity(activity, screen)
    }
}

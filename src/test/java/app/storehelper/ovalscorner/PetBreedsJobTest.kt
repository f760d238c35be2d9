package app.storehelper.ovalscorner

import android.Manifest
import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.core.content.FileProvider
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.lastToast
import app.storehelper.ovalscorner.TestSupport.latestDialog
import app.storehelper.ovalscorner.TestSupport.reset
import app.storehelper.ovalscorner.model.Breed
import app.storehelper.ovalscorner.utils.Utils
import com.google.android.material.slider.Slider
import com.yalantis.ucrop.UCropActivity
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics so the PNG written in find holds real pixels of the erased colour for the
 * classifier and the crop screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PetBreedsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val amber = Color.rgb(255, 150, 0) // after crop: English Cocker Spaniel 0.75, Affenpinscher 0.25, next 0.0001

    @Before
    fun setUp() {
        reset()
        // FileProvider keeps each authority's roots for the process, but every test has new directories.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Utils.putString(app, "userId", "u1")
        Utils.putString(app, "userName", "Ella")
        // Keys d0 to d2 and ids 0 to 2 in alphabetical order, which is the order shownNames
        // expects. The escaped \n is stored as a backslash and an n; the details dialog shows it
        // as a blank line.
        listOf("Affenpinscher", "Beagle", "English Cocker Spaniel").forEachIndexed { i, name ->
            db("petBreed/dog/d$i").setValue(Breed(i, name, "Merry.\\nLoves walks.", ""))
        }
        db("petBreed/cat/c0").setValue(Breed(9, "Siamese", "Vocal.", ""))
        // The markup is rendered, not shown: the tips tab reads "Brush daily".
        db("petHealth/tips").setValue("<b>Brush</b> daily")
    }

    @Suppress("UNCHECKED_CAST")
    private fun openFromMenu(card: (MainActivity) -> View): Activity {
        // Robolectric does not launch started activities, so the intent the card fires is taken
        // and built as its own activity.
        val menu = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        card(menu).performClick()
        val intent = shadowOf(menu).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun shownNames(breeds: PetBreeds): List<String> = breeds.binding.breedsRecyclerView.run {
        // Without a measure and layout the RecyclerView binds no holders and
        // findViewHolderForAdapterPosition returns null.
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.breedName).text.toString() }
    }

    /** The finder dialog: sensitivity and source (null: none), then OK. */
    private fun choose(breeds: PetBreeds, sensitivity: Float, source: Int?) {
        breeds.binding.btnBreedFinder.performClick(); idle()
        val dialog = latestDialog()
        // The slider opens at the screen's current sensitivity, which is the one stored by the
        // previous choice.
        assertEquals(breeds.sensitivity, dialog.findViewById<Slider>(R.id.sensitivity_slider)!!.value)
        dialog.findViewById<Slider>(R.id.sensitivity_slider)!!.value = sensitivity
        // Null checks no radio button, so only the sensitivity is applied.
        source?.let { dialog.findViewById<RadioGroup>(R.id.image_source_radio_group)!!.check(it) }
        dialog.getButton(BUTTON_POSITIVE).performClick(); idle()
    }

    /** Picks a picture of [color] from the gallery and runs the crop screen on it. */
    private fun find(breeds: PetBreeds, color: Int, sensitivity: Float) {
        choose(breeds, sensitivity, R.id.rb_gallery)
        // Taking the pick request also removes it from the queue, so the crop request is the next
        // one in crop.
        val pick = shadowOf(breeds).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val file = File(app.cacheDir, "dog.png")
        // A 300 by 200 image of one colour, so the result depends only on the colour.
        file.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(breeds).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        crop(breeds)
    }

    private fun crop(breeds: PetBreeds) {
        idle()
        val crop = shadowOf(breeds).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component!!.className)
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        // Hands the crop screen's result back as if it had finished, in place of a real return.
        shadowOf(breeds).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        idle()
    }

    /**
     * Each detection record holds its scores as one "name - percent, ..." string.
     */
    private fun recorded(): List<String> = db("breedDetection/u1").get().result.children.map { it.child("probabilities").value as String }

    private fun tiles() = latestDialog().findViewById<ViewGroup>(R.id.preview_container)!!.run {
        (0 until childCount).map { getChildAt(it) }
    }

    /**
     * The standard appcompat title view of an AlertDialog.
     */
    private fun title() = latestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun catalogueShowsTabsSearchDetailsAndTips() {
        val breeds = openFromMenu { it.binding.card3 } as PetBreeds
        idle()
        assertEquals("Common Dog Breeds", breeds.title)
        assertEquals(listOf("Affenpinscher", "Beagle", "English Cocker Spaniel"), shownNames(breeds))

        breeds.binding.searchBreed.setText("bEA")
        assertEquals(listOf("Beagle"), shownNames(breeds))
        breeds.binding.breedsRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        val details = latestDialog()
        assertEquals("Beagle", details.findViewById<TextView>(R.id.breedName)!!.text.toString())
        assertEquals("Merry.\n\nLoves walks.", details.findViewById<TextView>(R.id.breedDetailDescription)!!.text.toString())
        breeds.binding.searchBreed.setText("")
        assertEquals(3, shownNames(breeds).size)

        breeds.binding.tabLayout.getTabAt(1)!!.select(); idle()
        assertEquals("Common Cat Breeds", breeds.title)
        assertEquals(listOf("Siamese"), shownNames(breeds))
        breeds.binding.tabLayout.getTabAt(2)!!.select(); idle()
        assertEquals("Caring for Your Pet", breeds.title)
        assertEquals(View.VISIBLE, breeds.binding.tipsScrollView.visibility)
        assertEquals("Brush daily", breeds.binding.healthTipsText.text.toString())

        // No dog breeds: the cat tab is chosen; no tips: a placeholder.
        db("petBreed/dog").removeValue()
        db("petHealth/tips").removeValue()
        val cats = Robolectric.buildActivity(PetBreeds::class.java).setup().get()
        idle()
        // Tab 1 is cats.
        assertEquals(1, cats.binding.tabLayout.selectedTabPosition)
        assertEquals("Common Cat Breeds", cats.title)
        assertEquals(listOf("Siamese"), shownNames(cats))
        assertEquals("No data available", cats.binding.healthTipsText.text.toString())

        // No breeds at all: the failed fetch says so and takes its spinner down.
        db("petBreed/cat").removeValue()
        val none = Robolectric.buildActivity(PetBreeds::class.java).setup().get()
        idle()
        // With both breed lists gone the fetch is treated as failed.
        assertEquals("Error loading data. Check your network connection", lastToast())
        assertEquals(View.GONE, none.binding.progressBar.visibility)
    }

    @Test
    fun finderClassifiesAGalleryImageShowsTilesAndRecordsTheResult() {
        // With contributeImage already set no prompt is shown and the picture is stored directly,
        // checked below.
        Utils.putBoolean(app, "contributeImage", true)
        val breeds = openFromMenu { it.binding.card3 } as PetBreeds
        idle()
        find(breeds, amber, 20f)

        // The sensitivity chosen in the dialog is kept for the next opening.
        assertEquals(20f, Utils.getFloat(app, "selectedSensitivity"))
        val result = recorded().single()
        // Amber scores 0.75 and 0.25 after crop, so 7x.xx% and 2x.xx%; the 0.0001 breed falls
        // below the 20 threshold. The crop may move the digits, so only the tens are fixed.
        assertTrue(result, Regex("English Cocker Spaniel - 7\\d\\.\\d\\d%, Affenpinscher - 2\\d\\.\\d\\d%").matches(result))
        val tiles = tiles()
        // A tile label's first line is the breed name.
        assertEquals(listOf("English Cocker Spaniel", "Affenpinscher"), tiles.map { it.findViewById<TextView>(R.id.preview_item_label).text.lines()[0] })
        // Lets the upload finish before its file is listed.
        idle()
        val stored = File(app.filesDir, "firebase-storage/YOUR_ACCOUNT_ID/breedDetection").list()!!.toList()
        // The stored name is the user name and the recorded result.
        assertEquals(listOf("Ella - $result.webp"), stored)

        // The second tile opens the same details dialog as the catalogue.
        tiles[1].performClick(); idle()
        assertEquals("Affenpinscher", latestDialog().findViewById<TextView>(R.id.breedName)!!.text.toString())
    }

    @Test
    fun thresholdKeepsOnlyScoresAboveItAtMostThreeOrNone() {
        val breeds = Robolectric.buildActivity(PetBreeds::class.java).setup().get()
        idle()
        // At 50 only the 0.75 score is above the threshold.
        find(breeds, amber, 50f)
        assertEquals(listOf("English Cocker Spaniel"), recorded().single().split(", ").map { it.substringBefore(" - ") })
        assertEquals(1, tiles().size)

        // Clears earlier records so single() sees only the next run.
        db("breedDetection").removeValue()
        // At 0 all three scores are above it, the 0.0001 one included, and no more than three are
        // kept.
        find(breeds, amber, 0f)
        assertEquals(3, recorded().single().split(", ").size)
        assertEquals(2, tiles().size) // the third breed is not in the list

        // A black picture yields no score above 15, so the "not found" dialog is shown.
        find(breeds, Color.BLACK, 15f)
        assertEquals("Can't recognize or dog image is not found", title())

        // A crop that comes back without its picture: nothing is recognized.
        choose(breeds, 15f, R.id.rb_gallery)
        shadowOf(breeds).receiveResult(shadowOf(breeds).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.cacheDir, "dog.png"))))
        idle()
        // RESULT_OK with an empty intent: the crop returns no output picture.
        shadowOf(breeds).receiveResult(shadowOf(breeds).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        idle()
        assertEquals("Can't recognize or dog image is not found", title())
    }

    @Test
    fun contributePromptStoresEachChoice() {
        val breeds = Robolectric.buildActivity(PetBreeds::class.java).setup().get()
        idle()
        fun prompt(button: Int) {
            // Red at 50 gives a result whose Close button leads to the prompt while dontAskAgain
            // is unset.
            find(breeds, Color.RED, 50f)
            latestDialog().getButton(BUTTON_POSITIVE).performClick(); idle()
            val prompt = latestDialog()
            assertEquals("Contribute Images?", title())
            prompt.getButton(button).performClick(); idle()
        }
        prompt(BUTTON_NEGATIVE)
        // "No" stores neither choice, so the prompt comes back next time.
        assertEquals(false to false, Utils.getBoolean(app, "contributeImage") to Utils.getBoolean(app, "dontAskAgain"))
        prompt(BUTTON_POSITIVE)
        assertEquals(true to true, Utils.getBoolean(app, "contributeImage") to Utils.getBoolean(app, "dontAskAgain"))
        // Turns the prompt back on so the neutral button can be tried.
        Utils.putBoolean(app, "dontAskAgain", false)
        prompt(BUTTON_NEUTRAL)
        // The neutral button declines but stops the prompt.
        assertEquals(false to true, Utils.getBoolean(app, "contributeImage") to Utils.getBoolean(app, "dontAskAgain"))

        // Don't ask again stored: Close asks nothing.
        find(breeds, Color.RED, 50f)
        val results = latestDialog()
        results.getButton(BUTTON_POSITIVE).performClick(); idle()
        // The same dialog is still the latest, so Close opened nothing new.
        assertTrue(results === latestDialog())
    }

    @Test
    fun sourceAndPermissionPaths() {
        val breeds = Robolectric.buildActivity(PetBreeds::class.java).setup().get()
        idle()
        // Neither source: only the sensitivity is stored.
        choose(breeds, 30f, null)
        assertEquals(30f, Utils.getFloat(app, "selectedSensitivity"))
        // No picker or camera was started.
        assertNull(shadowOf(breeds).nextStartedActivityForResult)

        // An empty pick.
        choose(breeds, 30f, R.id.rb_gallery)
        // An OK result without data is treated as an empty pick.
        shadowOf(breeds).receiveResult(shadowOf(breeds).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        idle()
        assertEquals("Image not found", lastToast())

        // Camera refused: the permission is asked for, no camera opens.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        choose(breeds, 30f, R.id.rb_camera)
        val request = shadowOf(breeds).lastRequestedPermission
        // The camera request uses request code 101.
        assertEquals(101, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(View.GONE, breeds.binding.cameraLayout.visibility)

        // Granted: the camera view opens and a capture goes to crop.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        choose(breeds, 30f, R.id.rb_camera)
        assertEquals(View.VISIBLE, breeds.binding.cameraLayout.visibility)
        listOf(breeds.binding.btnSwitchCamera, breeds.binding.btnCapture).forEach { touch(it); idle() } // real touches, where "Breed Finder" lies beneath
        // The switch button moved the selector to the front camera before the capture.
        assertEquals(CameraSelector.DEFAULT_FRONT_CAMERA, breeds.cameraSelector)
        crop(breeds)
        assertEquals(View.GONE, breeds.binding.cameraLayout.visibility)
        // A camera capture is classified and recorded like a gallery pick.
        assertTrue(recorded().single(), recorded().single().startsWith("Plott - "))
    }

    @Test
    fun breedFinderOpensItsLayout() {
        val finder = openFromMenu { it.binding.card6 }
        assertTrue(finder is BreedFinder)
        assertFalse(finder.isFinishing)
        // The first child of the content view's root holds the screen's title text.
        assertEquals(app.getString(R.string.breed_finder), ((finder.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
    }

    /**
     * Dispatches a down and an up at the view's centre through the root. Hit testing then picks
     * whichever view is on top there, which performClick would skip.
     */
    private fun touch(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }
}

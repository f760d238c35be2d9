package app.storehelper.ovalscorner

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: launches the manifest's LAUNCHER activity as a phone would, prints what its
 * screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no LAUNCHER activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        // Runs posted work so the screen is read after it settles.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val shown = mutableListOf<String>()
        report(root, shown)
        println("Screen ${screen.name}:\n" + shown.joinToString("\n") { "  $it" })
        // Needs the decor view laid out: createBitmap throws on a zero width or height.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The target directory must already exist under the working directory, or opening the file
        // throws.
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(shown.any { "Sign in with Google" in it } && shown.any { "Sign in with Facebook" in it })
    }

    private fun report(view: View, shown: MutableList<String>) {
        // GONE and INVISIBLE views are skipped along with everything inside them.
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        // Buttons and EditTexts are TextViews, so they match the first branch and report their own
        // class name.
        when (view) {
            is TextView -> shown += "${view.javaClass.simpleName} $name \"${view.text}\"" + if (view.isEnabled) "" else " (disabled)"
            is ProgressBar -> shown += "ProgressBar $name (running)"
            is ViewGroup -> for (i in 0 until view.childCount) report(view.getChildAt(i), shown)
        }
    }
}

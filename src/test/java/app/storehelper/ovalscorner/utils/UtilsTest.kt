package app.storehelper.ovalscorner.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import app.storehelper.ovalscorner.TestSupport.db
import app.storehelper.ovalscorner.TestSupport.idle
import app.storehelper.ovalscorner.TestSupport.reset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun field(type: Int, text: String) = EditText(app).apply { inputType = type; setText(text) }

    @Test
    fun numberFieldsAreParsedAndPhoneFieldsAreNot() {
        // A "+" and spaces pass in a phone field, which is never parsed as a number. "12a" in a
        // number field fails and gets the error text.
        assertTrue(Utils.validateEditTexts(field(InputType.TYPE_CLASS_PHONE, "+63 917 123 4567")))
        val number = field(InputType.TYPE_CLASS_NUMBER, "12a")
        assertFalse(Utils.validateEditTexts(number))
        assertEquals("Please enter a valid number", number.error)
    }

    @Test
    fun roundingWorksWhereTheLocaleWritesADecimalComma() {
        val before = Locale.getDefault()
        // Germany writes 3.14 as "3,14". The old default is restored in finally so other tests
        // keep theirs.
        Locale.setDefault(Locale.GERMANY)
        try { assertEquals(3.14, Utils.roundToTwoDecimal(3.14159), 0.0) } finally { Locale.setDefault(before) }
    }

    @Test
    fun keyMoveKeepsChildrenThatHaveNoOldKey() {
        reset()
        db("ads/a1").setValue(mapOf("imageUrl" to "x.png", "grp" to "g1"))
        db("ads/a2").setValue(mapOf("ad" to "y.png", "gr" to "g2"))
        // imageUrl becomes ad and grp becomes gr. a2 already uses the new keys and must come
        // through unchanged.
        Utils.editFirebaseKeys(db("ads"))
        idle()
        assertEquals(mapOf("a1" to mapOf("ad" to "x.png", "gr" to "g1"), "a2" to mapOf("ad" to "y.png", "gr" to "g2")), db("ads").get().result.value)
    }

    private fun touch(view: PinchZoomImageView, action: Int, vararg xy: Float) {
        // xy holds x then y for each finger; pointer ids run from 0 to n-1.
        val n = xy.size / 2
        val properties = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun image() = PinchZoomImageView(app, Robolectric.buildAttributeSet().build()).apply {
        setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
        layout(0, 0, 200, 200)
    }

    private fun value(view: PinchZoomImageView, index: Int) = FloatArray(9).also { view.imageMatrix.getValues(it) }[index]

    @Test
    fun pinchScalesByTheFingerSpacingAndDragFollowsTheFinger() {
        val pinched = image()
        touch(pinched, MotionEvent.ACTION_DOWN, 50f, 100f)
        touch(pinched, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50f, 100f, 150f, 100f)
        // Fingers 100 apart spread to 200 apart, giving a scale of 200 / 100 = 2.
        touch(pinched, MotionEvent.ACTION_MOVE, 0f, 100f, 200f, 100f)
        assertEquals(2f, value(pinched, Matrix.MSCALE_X), 0.001f)

        val dragged = image()
        touch(dragged, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(dragged, MotionEvent.ACTION_MOVE, 20f, 10f)
        // Two steps of 10 give 20: each move counts only the distance since the previous event.
        touch(dragged, MotionEvent.ACTION_MOVE, 30f, 10f)
        assertEquals(20f, value(dragged, Matrix.MTRANS_X), 0.001f)
    }
}

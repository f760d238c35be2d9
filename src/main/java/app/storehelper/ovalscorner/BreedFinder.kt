/*
 * Shows the breed finder screen by inflating its layout on creation; it holds no other logic.
 */
package app.storehelper.ovalscorner

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class BreedFinder : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breed_finder)
    }
}

/*
 * A Glide bitmap target that keeps no reference, so its clear callback has nothing to release.
 */
package app.storehelper.ovalscorner

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class PlaceholderImageTarget : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {}
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = throw NullPointerException()
}

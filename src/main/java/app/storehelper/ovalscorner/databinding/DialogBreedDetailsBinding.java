/*
 * Implements ViewBinding; getRoot always returns null, so no root view reaches callers from this
 * binding.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogBreedDetailsBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

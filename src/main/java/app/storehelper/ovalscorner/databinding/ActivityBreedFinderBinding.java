/*
 * Implements ViewBinding, but getRoot always returns null, so callers receive no root view from
 * it.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityBreedFinderBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

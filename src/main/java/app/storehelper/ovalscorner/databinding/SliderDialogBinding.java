/*
 * Implements ViewBinding with getRoot always returning null, so callers never get a root view.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SliderDialogBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

/*
 * A ViewBinding whose only member, getRoot, always returns null, so callers receive no root view.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ImagePickerWithSensitivityDialogBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

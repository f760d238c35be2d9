/*
 * Satisfies ViewBinding, yet getRoot always returns null, so callers must not expect a root view.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class DialogImageEnlargeBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

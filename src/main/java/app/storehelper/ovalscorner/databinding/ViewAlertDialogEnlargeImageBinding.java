/*
 * Implements ViewBinding, and its getRoot always returns null, so no root view is handed to
 * callers.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewAlertDialogEnlargeImageBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

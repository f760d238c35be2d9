/*
 * Satisfies the ViewBinding contract with a getRoot that always returns null instead of a view.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

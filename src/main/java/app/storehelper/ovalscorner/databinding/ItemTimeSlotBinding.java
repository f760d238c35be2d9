/*
 * Satisfies the ViewBinding contract, but getRoot always returns null in place of a view.
 */
package app.storehelper.ovalscorner.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ItemTimeSlotBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }
}

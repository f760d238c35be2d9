/*
 * Lets one DialogInterface.OnClickListener class stand in for six dialog handlers in Utils. The
 * kind chosen at construction selects which static Utils method receives the stored Function0
 * callback, together with the dialog and the clicked button index.
 */
package app.storehelper.ovalscorner.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class UtilsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function0 callback;

    public UtilsClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                Utils.onAddOrUpdateContactInnerClick(callback, dialogInterface, which);
                return;
            case 1:
                Utils.onAddOrUpdateContactClick(callback, dialogInterface, which);
                return;
            case 2:
                Utils.runActionOnClick(callback, dialogInterface, which);
                return;
            case 3:
                Utils.runCallbackOnClick(callback, dialogInterface, which);
                return;
            case 4:
                Utils.invokeOnClick(callback, dialogInterface, which);
                return;
            // Any kind outside 0 to 4, including negative values, falls through to
            // invokeCallbackOnClick, so an unexpected kind still runs a handler instead of doing
            // nothing.
            default:
                Utils.invokeCallbackOnClick(callback, dialogInterface, which);
                return;
        }
    }
}

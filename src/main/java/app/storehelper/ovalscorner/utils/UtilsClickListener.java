package app.storehelper.ovalscorner.utils;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

/**
 * Dialog click listener that routes to one of six Utils handlers by kind, always passing the same
 * callback, dialog and button index.
 */
public final class UtilsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function0 callback;

    public UtilsClickListener(Function0 function0, int kind) {
        this.kind = kind;
        this.callback = function0;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Function0 function0 = this.callback;
        // Values 0 to 4 select a specific handler; every other value, including negatives, falls
        // to the last one.
        switch (kind) {
            case 0:
                Utils.onAddOrUpdateContactInnerClick(function0, dialogInterface, which);
                return;
            case 1:
                Utils.onAddOrUpdateContactClick(function0, dialogInterface, which);
                return;
            case 2:
                Utils.runActionOnClick(function0, dialogInterface, which);
                return;
            case 3:
                Utils.runCallbackOnClick(function0, dialogInterface, which);
                return;
            case 4:
                Utils.invokeOnClick(function0, dialogInterface, which);
                return;
            default:
                Utils.invokeCallbackOnClick(function0, dialogInterface, which);
                return;
        }
    }
}

/*
 * Routes a dialog button click by the kind fixed at construction. Kind 1 passes the dialog and the
 * pressed button index to BreedAdapter.onDialogButtonClick, while 0 and any other value simply
 * dismiss the dialog.
 */
package app.storehelper.ovalscorner;

import android.content.DialogInterface;

import app.storehelper.ovalscorner.adapters.BreedAdapter;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                return;
            // Kind 1 does not dismiss the dialog here itself.
            case 1:
                BreedAdapter.onDialogButtonClick(dialogInterface, which);
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}

package app.storehelper.ovalscorner.repository;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.jvm.functions.Function1;

/**
 * One failure listener shared by two handlers; kind decides how target is cast, so kind and
 * target type must be paired.
 */
public final class DispatchingFailureListener implements OnFailureListener {
    public final int kind;
    public final Object target;

    public DispatchingFailureListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        int kind = this.kind;
        Object obj = this.target;
        // Kind 0 needs a StaffRepository2 and kind 1 a Function1; a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                StaffRepository2.onBookServiceError((StaffRepository2) obj, exc);
                return;
            case 1:
                StaffRepository2.onBookingAccessError((Function1) obj, exc);
                return;
        }
    }
}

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

    public DispatchingFailureListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Kind 0 needs a StaffRepository and kind 1 a Function1; a mismatch throws
        // ClassCastException.
        switch (kind) {
            case 0:
                StaffRepository.onBookServiceError((StaffRepository) target, exc);
                return;
            case 1:
                StaffRepository.onBookingAccessError((Function1) target, exc);
                return;
        }
    }
}

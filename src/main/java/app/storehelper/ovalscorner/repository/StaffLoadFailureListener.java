/*
 * Keeps a StaffRepository and a list captured at construction. When a Play services task fails, it
 * passes both, along with the exception, to StaffRepository.onFetchBookingsError.
 */
package app.storehelper.ovalscorner.repository;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.ArrayList;
import java.util.List;

public final class StaffLoadFailureListener implements OnFailureListener {
    public final StaffRepository repository;
    public final List items;

    /**
     * Accepts an ArrayList but stores it as a plain List, and holds that same reference without
     * copying it.
     */
    public StaffLoadFailureListener(StaffRepository staffRepository, ArrayList list) {
        this.repository = staffRepository;
        this.items = list;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        StaffRepository.onFetchBookingsError(this.repository, this.items, exc);
    }
}

package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of activity_grooming_schedule, found once by id.
 */
public final class ActivityGroomingScheduleBinding implements ViewBinding {
    private final View rootView;

    public final TextView dateText;
    public final TextInputEditText edtDate;
    public final AutoCompleteTextView groomerDropdown;
    public final TextView monthText;
    public final TextView textviewUploadProgress;
    public final RecyclerView timeSlotRecyclerView;
    public final ProgressBar uploadProgress;
    public final TextView yearText;

    private ActivityGroomingScheduleBinding(View rootView, TextView dateText, TextInputEditText edtDate,
            AutoCompleteTextView groomerDropdown, TextView monthText, TextView textviewUploadProgress,
            RecyclerView timeSlotRecyclerView, ProgressBar uploadProgress, TextView yearText) {
        this.rootView = rootView;
        this.dateText = dateText;
        this.edtDate = edtDate;
        this.groomerDropdown = groomerDropdown;
        this.monthText = monthText;
        this.textviewUploadProgress = textviewUploadProgress;
        this.timeSlotRecyclerView = timeSlotRecyclerView;
        this.uploadProgress = uploadProgress;
        this.yearText = yearText;
    }

    /**
     * Returns the layout root, which is not the parent passed to inflate.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityGroomingScheduleBinding inflate(LayoutInflater inflater) {
        // A null parent drops the layout params of the XML root element.
        return inflate(inflater, null, false);
    }

    public static ActivityGroomingScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps the returned view the layout root,
        // whatever attachToParent says.
        View root = inflater.inflate(R.layout.activity_grooming_schedule, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, which needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGroomingScheduleBinding bind(View rootView) {
        // An id missing from this layout leaves that field null. Nothing is checked here, so the
        // failure comes later at first use.
        return new ActivityGroomingScheduleBinding(rootView,
                rootView.findViewById(R.id.dateText),
                rootView.findViewById(R.id.edtDate),
                rootView.findViewById(R.id.groomerDropdown),
                rootView.findViewById(R.id.monthText),
                rootView.findViewById(R.id.textviewUploadProgress),
                rootView.findViewById(R.id.timeSlotRecyclerView),
                rootView.findViewById(R.id.uploadProgress),
                rootView.findViewById(R.id.yearText));
    }
}

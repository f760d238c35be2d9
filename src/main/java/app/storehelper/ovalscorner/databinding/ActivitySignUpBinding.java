package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of activity_sign_up, whose root must be a LinearLayout.
 */
public final class ActivitySignUpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextInputEditText editTextName;
    public final TextInputEditText editTextAddress;
    public final TextInputEditText editTextNumber;
    public final TextInputEditText editTextPets;
    public final Button facebookButton;
    public final Button googleButton;

    private ActivitySignUpBinding(LinearLayout rootView, TextInputEditText editTextName, TextInputEditText editTextAddress, TextInputEditText editTextNumber, TextInputEditText editTextPets, Button facebookButton, Button googleButton) {
        this.rootView = rootView;
        this.editTextName = editTextName;
        this.editTextAddress = editTextAddress;
        this.editTextNumber = editTextNumber;
        this.editTextPets = editTextPets;
        this.facebookButton = facebookButton;
        this.googleButton = googleButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the XML root's layout params are ignored.
     */
    public static ActivitySignUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySignUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySignUpBinding bind(View rootView) {
        // A root other than LinearLayout, or a view of another type under one of these ids, throws
        // ClassCastException. A missing id leaves a null field.
        return new ActivitySignUpBinding((LinearLayout) rootView,
                (TextInputEditText) rootView.findViewById(R.id.editTextName),
                (TextInputEditText) rootView.findViewById(R.id.editTextAddress),
                (TextInputEditText) rootView.findViewById(R.id.editTextNumber),
                (TextInputEditText) rootView.findViewById(R.id.editTextPets),
                (Button) rootView.findViewById(R.id.facebookButton),
                (Button) rootView.findViewById(R.id.googleButton));
    }
}


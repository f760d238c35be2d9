package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;

/**
 * Views of activity_user_profile, whose root must be a LinearLayout.
 */
public final class ActivityUserProfileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText editTextName;
    public final EditText editTextAddress;
    public final EditText editTextNumber;
    public final EditText editTextPets;
    public final Button buttonDelete;
    public final Button buttonUpdate;
    public final Button buttonSignOut;

    private ActivityUserProfileBinding(LinearLayout rootView, EditText editTextName, EditText editTextAddress, EditText editTextNumber, EditText editTextPets, Button buttonDelete, Button buttonUpdate, Button buttonSignOut) {
        this.rootView = rootView;
        this.editTextName = editTextName;
        this.editTextAddress = editTextAddress;
        this.editTextNumber = editTextNumber;
        this.editTextPets = editTextPets;
        this.buttonDelete = buttonDelete;
        this.buttonUpdate = buttonUpdate;
        this.buttonSignOut = buttonSignOut;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent drops the layout params of the XML root.
     */
    public static ActivityUserProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityUserProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation hands bind the layout root itself.
        View root = inflater.inflate(R.layout.activity_user_profile, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true with no parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityUserProfileBinding bind(View rootView) {
        // The casts throw ClassCastException when the root or a view has another type. A missing
        // id only yields a null field.
        return new ActivityUserProfileBinding((LinearLayout) rootView,
                (EditText) rootView.findViewById(R.id.editTextName),
                (EditText) rootView.findViewById(R.id.editTextAddress),
                (EditText) rootView.findViewById(R.id.editTextNumber),
                (EditText) rootView.findViewById(R.id.editTextPets),
                (Button) rootView.findViewById(R.id.buttonDelete),
                (Button) rootView.findViewById(R.id.buttonUpdate),
                (Button) rootView.findViewById(R.id.buttonSignOut));
    }
}


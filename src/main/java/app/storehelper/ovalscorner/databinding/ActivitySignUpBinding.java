package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySignUpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextInputEditText e;
    public final TextInputEditText d;
    public final TextInputEditText f;
    public final TextInputEditText g;
    public final Button facebookButton;
    public final Button c;

    private ActivitySignUpBinding(LinearLayout rootView, TextInputEditText e, TextInputEditText d, TextInputEditText f, TextInputEditText g, Button facebookButton, Button c) {
        this.rootView = rootView;
        this.e = e;
        this.d = d;
        this.f = f;
        this.g = g;
        this.facebookButton = facebookButton;
        this.c = c;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySignUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySignUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySignUpBinding bind(View rootView) {
        return new ActivitySignUpBinding((LinearLayout) rootView,
                (TextInputEditText) rootView.findViewById(R.id.e),
                (TextInputEditText) rootView.findViewById(R.id.d),
                (TextInputEditText) rootView.findViewById(R.id.f),
                (TextInputEditText) rootView.findViewById(R.id.g),
                (Button) rootView.findViewById(R.id.facebookButton),
                (Button) rootView.findViewById(R.id.c));
    }
}


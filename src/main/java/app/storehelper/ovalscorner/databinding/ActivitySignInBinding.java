package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;

/**
 * Views of activity_sign_in, whose root must be a LinearLayout.
 */
public final class ActivitySignInBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar uploadProgress;
    public final TextView textviewUploadProgress;
    public final Button btnSignInWithGoogle;
    public final Button SignInWithFB;

    private ActivitySignInBinding(LinearLayout rootView, ProgressBar uploadProgress, TextView textviewUploadProgress, Button btnSignInWithGoogle, Button SignInWithFB) {
        this.rootView = rootView;
        this.uploadProgress = uploadProgress;
        this.textviewUploadProgress = textviewUploadProgress;
        this.btnSignInWithGoogle = btnSignInWithGoogle;
        this.SignInWithFB = SignInWithFB;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means the XML root's layout params are not applied.
     */
    public static ActivitySignInBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySignInBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root, which bind then casts.
        View root = inflater.inflate(R.layout.activity_sign_in, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivitySignInBinding bind(View rootView) {
        // If the layout root is not a LinearLayout, this throws ClassCastException. A missing id
        // only gives a null field.
        return new ActivitySignInBinding((LinearLayout) rootView,
                (ProgressBar) rootView.findViewById(R.id.uploadProgress),
                (TextView) rootView.findViewById(R.id.textviewUploadProgress),
                (Button) rootView.findViewById(R.id.btnSignInWithGoogle),
                (Button) rootView.findViewById(R.id.SignInWithFB));
    }
}


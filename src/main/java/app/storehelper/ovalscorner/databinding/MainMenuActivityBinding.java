package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of main_menu_activity, whose root must be a LinearLayout.
 */
public final class MainMenuActivityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final MaterialCardView card1;
    public final MaterialCardView card2;
    public final MaterialCardView card3;
    public final MaterialCardView card4;
    public final MaterialCardView card5;
    public final MaterialCardView card6;
    public final Button btnSignout;

    private MainMenuActivityBinding(LinearLayout rootView, MaterialCardView card1, MaterialCardView card2, MaterialCardView card3, MaterialCardView card4, MaterialCardView card5, MaterialCardView card6, Button btnSignout) {
        this.rootView = rootView;
        this.card1 = card1;
        this.card2 = card2;
        this.card3 = card3;
        this.card4 = card4;
        this.card5 = card5;
        this.card6 = card6;
        this.btnSignout = btnSignout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the XML root's layout params are not applied.
     */
    public static MainMenuActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainMenuActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so bind receives the layout root, not the parent.
        View root = inflater.inflate(R.layout.main_menu_activity, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainMenuActivityBinding bind(View rootView) {
        // A root that is not a LinearLayout throws ClassCastException here. A missing id gives a
        // null field instead of an error.
        return new MainMenuActivityBinding((LinearLayout) rootView,
                (MaterialCardView) rootView.findViewById(R.id.card1),
                (MaterialCardView) rootView.findViewById(R.id.card2),
                (MaterialCardView) rootView.findViewById(R.id.card3),
                (MaterialCardView) rootView.findViewById(R.id.card4),
                (MaterialCardView) rootView.findViewById(R.id.card5),
                (MaterialCardView) rootView.findViewById(R.id.card6),
                (Button) rootView.findViewById(R.id.btnSignout));
    }
}


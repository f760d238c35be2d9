package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;

/**
 * Views of activity_about_us, found once by id so callers need no repeated findViewById.
 */
public final class ActivityAboutUsBinding implements ViewBinding {
    private final View rootView;

    public final Button buttonMessage;
    public final Button directionToShop;
    public final EditText editTextMessage;
    public final LinearLayout layoutMessageBox;
    public final Button sendMessage;
    public final Button shopEmail;
    public final Button shopNumber;
    public final ImageView userAttachedBusinessCard;

    private ActivityAboutUsBinding(View rootView, Button buttonMessage, Button directionToShop, EditText editTextMessage, LinearLayout layoutMessageBox, Button sendMessage, Button shopEmail, Button shopNumber, ImageView userAttachedBusinessCard) {
        this.rootView = rootView;
        this.buttonMessage = buttonMessage;
        this.directionToShop = directionToShop;
        this.editTextMessage = editTextMessage;
        this.layoutMessageBox = layoutMessageBox;
        this.sendMessage = sendMessage;
        this.shopEmail = shopEmail;
        this.shopNumber = shopNumber;
        this.userAttachedBusinessCard = userAttachedBusinessCard;
    }

    /**
     * Always the inflated layout itself, never the parent given to inflate.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityAboutUsBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout params written on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    public static ActivityAboutUsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout root rather than the parent, so bind
        // always receives the layout's own root.
        View root = inflater.inflate(R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            // attachToParent needs a non-null parent, or this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutUsBinding bind(View rootView) {
        // An id missing from the layout gives a null field here instead of failing.
        return new ActivityAboutUsBinding(rootView,
                rootView.findViewById(R.id.buttonMessage),
                rootView.findViewById(R.id.directionToShop),
                rootView.findViewById(R.id.editTextMessage),
                rootView.findViewById(R.id.layoutMessageBox),
                rootView.findViewById(R.id.sendMessage),
                rootView.findViewById(R.id.shopEmail),
                rootView.findViewById(R.id.shopNumber),
                rootView.findViewById(R.id.userAttachedBusinessCard));
    }
}

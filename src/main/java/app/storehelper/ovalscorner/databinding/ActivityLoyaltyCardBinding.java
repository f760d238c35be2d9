package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;

/**
 * Views of activity_loyalty_card, found once by id.
 */
public final class ActivityLoyaltyCardBinding implements ViewBinding {
    private final View rootView;

    public final ImageView loyaltyCardImage;
    public final TextView pointsText;
    public final ImageView qrCodeImage;
    public final TextView userNameText;

    private ActivityLoyaltyCardBinding(View rootView, ImageView loyaltyCardImage, TextView pointsText, ImageView qrCodeImage, TextView userNameText) {
        this.rootView = rootView;
        this.loyaltyCardImage = loyaltyCardImage;
        this.pointsText = pointsText;
        this.qrCodeImage = qrCodeImage;
        this.userNameText = userNameText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * A null parent means the XML root's layout params are ignored.
     */
    public static ActivityLoyaltyCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoyaltyCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root itself, which bind expects.
        View root = inflater.inflate(R.layout.activity_loyalty_card, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoyaltyCardBinding bind(View rootView) {
        // A missing id yields a null field, not an error.
        return new ActivityLoyaltyCardBinding(rootView,
                rootView.findViewById(R.id.loyaltyCardImage),
                rootView.findViewById(R.id.pointsText),
                rootView.findViewById(R.id.qrCodeImage),
                rootView.findViewById(R.id.userNameText));
    }
}

package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Views of activity_promo, found once by id.
 */
public final class ActivityPromoBinding implements ViewBinding {
    private final View rootView;

    public final StyledPlayerView playerView;
    public final ImageView promoImage;
    public final TextView textviewUploadProgress;
    public final ProgressBar uploadProgress;

    private ActivityPromoBinding(View rootView, StyledPlayerView playerView, ImageView promoImage, TextView textviewUploadProgress, ProgressBar uploadProgress) {
        this.rootView = rootView;
        this.playerView = playerView;
        this.promoImage = promoImage;
        this.textviewUploadProgress = textviewUploadProgress;
        this.uploadProgress = uploadProgress;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * A null parent drops the layout params declared on the XML root.
     */
    public static ActivityPromoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPromoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Detached inflation returns the layout root, not the parent.
        View root = inflater.inflate(R.layout.activity_promo, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPromoBinding bind(View rootView) {
        // Ids absent from the layout give null fields here instead of an error.
        return new ActivityPromoBinding(rootView,
                rootView.findViewById(R.id.playerView),
                rootView.findViewById(R.id.promoImage),
                rootView.findViewById(R.id.textviewUploadProgress),
                rootView.findViewById(R.id.uploadProgress));
    }
}

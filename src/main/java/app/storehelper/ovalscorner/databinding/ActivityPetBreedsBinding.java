package app.storehelper.ovalscorner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import app.storehelper.ovalscorner.FocusSquareView;
import app.storehelper.ovalscorner.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of activity_pet_breeds. Unlike the other bindings, the lookups run in the constructor.
 */
public final class ActivityPetBreedsBinding implements ViewBinding {
    private final View rootView;

    public final ScrollView tipsScrollView;
    public final EditText searchBreed;
    public final AppCompatTextView healthTipsText;
    public final Button btnCapture;
    public final FrameLayout cameraLayout;
    public final ImageButton flashButton;
    public final LinearLayout imageLayout;
    public final LinearLayout infoLayout;
    public final Button btnSwitchCamera;
    public final RecyclerView breedsRecyclerView;
    public final Button btnBreedFinder;
    public final SeekBar zoomSeekBar;
    public final TabLayout tabLayout;
    public final PreviewView previewView;
    public final TextView progressText;
    public final TextView zoomText;
    public final LinearLayout resultLayout;
    public final ProgressBar progressBar;
    public final FocusSquareView tapToFocus;
    public final ImageButton torchButton;

    /**
     * Every field is found here, so bind passes only the root. A missing id leaves its field null
     * without any error.
     */
    private ActivityPetBreedsBinding(View rootView) {
        this.rootView = rootView;
        tipsScrollView = rootView.findViewById(R.id.tipsScrollView);
        searchBreed = rootView.findViewById(R.id.searchBreed);
        healthTipsText = rootView.findViewById(R.id.healthTipsText);
        btnCapture = rootView.findViewById(R.id.btnCapture);
        cameraLayout = rootView.findViewById(R.id.cameraLayout);
        flashButton = rootView.findViewById(R.id.flashButton);
        imageLayout = rootView.findViewById(R.id.imageLayout);
        infoLayout = rootView.findViewById(R.id.infoLayout);
        btnSwitchCamera = rootView.findViewById(R.id.btnSwitchCamera);
        breedsRecyclerView = rootView.findViewById(R.id.breedsRecyclerView);
        btnBreedFinder = rootView.findViewById(R.id.btnBreedFinder);
        zoomSeekBar = rootView.findViewById(R.id.zoomSeekBar);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        previewView = rootView.findViewById(R.id.previewView);
        progressText = rootView.findViewById(R.id.progressText);
        zoomText = rootView.findViewById(R.id.zoomText);
        resultLayout = rootView.findViewById(R.id.resultLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A FocusSquareView id holding another view type throws ClassCastException at this
        // assignment.
        tapToFocus = rootView.findViewById(R.id.tapToFocus);
        torchButton = rootView.findViewById(R.id.torchButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * With no parent, layout params on the XML root are dropped.
     */
    public static ActivityPetBreedsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPetBreedsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the returned view the layout root, so bind searches the right
        // tree.
        View root = inflater.inflate(R.layout.activity_pet_breeds, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent, or this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPetBreedsBinding bind(View rootView) {
        // Each call builds a new binding and repeats all the lookups.
        return new ActivityPetBreedsBinding(rootView);
    }
}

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

public final class ActivityPetBreedsBinding implements ViewBinding {
    private final View rootView;

    public final ScrollView c;
    public final EditText d;
    public final AppCompatTextView f;
    public final Button btnCapture;
    public final FrameLayout cameraLayout;
    public final ImageButton flashButton;
    public final LinearLayout imageLayout;
    public final LinearLayout infoLayout;
    public final Button j;
    public final RecyclerView m;
    public final Button n;
    public final SeekBar o;
    public final TabLayout p;
    public final PreviewView previewView;
    public final TextView q;
    public final TextView r;
    public final LinearLayout resultLayout;
    public final ProgressBar s;
    public final FocusSquareView tapToFocus;
    public final ImageButton torchButton;

    private ActivityPetBreedsBinding(View rootView) {
        this.rootView = rootView;
        c = rootView.findViewById(R.id.c);
        d = rootView.findViewById(R.id.d);
        f = rootView.findViewById(R.id.f);
        btnCapture = rootView.findViewById(R.id.btnCapture);
        cameraLayout = rootView.findViewById(R.id.cameraLayout);
        flashButton = rootView.findViewById(R.id.flashButton);
        imageLayout = rootView.findViewById(R.id.imageLayout);
        infoLayout = rootView.findViewById(R.id.infoLayout);
        j = rootView.findViewById(R.id.j);
        m = rootView.findViewById(R.id.m);
        n = rootView.findViewById(R.id.n);
        o = rootView.findViewById(R.id.o);
        p = rootView.findViewById(R.id.p);
        previewView = rootView.findViewById(R.id.previewView);
        q = rootView.findViewById(R.id.q);
        r = rootView.findViewById(R.id.r);
        resultLayout = rootView.findViewById(R.id.resultLayout);
        s = rootView.findViewById(R.id.s);
        tapToFocus = rootView.findViewById(R.id.tapToFocus);
        torchButton = rootView.findViewById(R.id.torchButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityPetBreedsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPetBreedsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pet_breeds, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPetBreedsBinding bind(View rootView) {
        return new ActivityPetBreedsBinding(rootView);
    }
}

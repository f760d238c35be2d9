package androidx.camera.camera2.internal.compat.workaround;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.extensions.ExtensionsManager;
import androidx.camera.video.internal.audio.AudioSource;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.os.CancellationSignal;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.FragmentKt;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.SpecialEffectsController;

import app.storehelper.ovalscorner.signin.SignIn;
import app.storehelper.ovalscorner.signin.SignUp;

import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.extractor.BinarySearchSeeker;
import com.google.android.exoplayer2.extractor.FlacStreamMetadata;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.database.android.AndroidAppCheckTokenProvider;
import com.google.firebase.database.android.AndroidAuthTokenProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager;
import com.google.firebase.inappmessaging.internal.CampaignCacheClient;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.TestDeviceHelper;
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto;
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function2;

// Shared callback implementation; id selects which action each interface method runs on target.
public final class CallbackDispatcher implements CallbackToFutureAdapter.Resolver, InputConnectionCompat.OnCommitContentListener,
        FragmentResultListener, CancellationSignal.OnCancelListener, ActivityResultCallback, FileDownloadTask.Callback,
        LoginClient.OnCompletedListener, ImageRequest.Callback, SynchronizationGuard.CriticalSection,
        BinarySearchSeeker.SeekTimestampConverter, TrackSelectionUtil.AdaptiveTrackSelectionFactory,
        VideoFrameReleaseHelper.DisplayHelper.Listener, AccessibilityViewCommand, CanvasCompat.CanvasOperation,
        Deferred.DeferredHandler, Continuation, Predicate, Consumer {
    /**
     * Selects which branch each interface method runs; the default branches catch every id not
     * listed, so an unexpected id falls through to the last cast and fails with a
     * ClassCastException there.
     */
    public final int id;
    /**
     * Must be the type the chosen branch casts to for this id, or that branch throws
     * ClassCastException.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        Object result = null;
        // Ids 0 to 4 each pick a resolver; any other id goes to the audio source, so target must
        // then be an AudioSource.
        switch (this.id) {
            case 0:
                result = WaitForRepeatingRequestStart.a((WaitForRepeatingRequestStart) this.target, completer);
                break;
            case 1:
                result = CameraRepository.a((CameraRepository) this.target, completer);
                break;
            case 2:
                result = LiveDataObservable.d((LiveDataObservable) this.target, completer);
                break;
            case 3:
                result = Futures.a((ListenableFuture) this.target, completer);
                break;
            case 4:
                result = ExtensionsManager.b((ExtensionsManager) this.target, completer);
                break;
            default:
                result = AudioSource.c((AudioSource) this.target, completer);
                break;
        }
        return result;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        Object target = this.target;
        switch (this.id) {
            case 9:
                SignIn signIn = (SignIn) target;
                ActivityResult activityResult = (ActivityResult) result;
                int resultCode = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                // Treats every code other than -1 (Activity.RESULT_OK) as a cancel: it logs any
                // extras for diagnosis, tells the user, hides the progress bar and skips the
                // sign-in.
                if (resultCode != -1) {
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                android.util.Log.e("GoogleSignIn", "Extra: " + key + " -> " + extras.get(key));
                            }
                        }
                    }
                    Toast.makeText(signIn, "Google sign-in was canceled.", 0).show();
                    signIn.getProgressBarManager().hideProgress();
                    return;
                }
                // Reached only on RESULT_OK; the intent may still carry an error, which getResult
                // surfaces as an ApiException.
                Task<GoogleSignInAccount> signedInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    // getResult with ApiException.class rethrows that checked type, so a failed
                    // sign-in lands in the catch below instead of crashing.
                    signIn.signInWithGoogleAccount(signedInAccountTask.getResult(ApiException.class));
                } catch (ApiException e) {
                    android.util.Log.e("GoogleSignIn", "Google sign-in failed", e);
                    Toast.makeText(signIn, "Google sign-in failed: " + e.getMessage(), 0).show();
                }
                return;
            default:
                // Every id other than 9 is treated as a sign-up result, so target must then be a
                // SignUp.
                SignUp.handleGoogleSignInResult((SignUp) target, (ActivityResult) result);
                return;
        }
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object i() {
        Object target = this.target;
        // Runs inside the guard's critical section, so each branch's store access is serialized
        // with other guarded work.
        switch (this.id) {
            case 14:
                ((Uploader) target).i.a();
                return null;
            case 15:
                return ((ClientHealthMetricsStore) target).i();
            case 16:
                return ((EventStore) target).l();
            default:
                WorkInitializer workInitializer = (WorkInitializer) target;
                // Schedules every transport context returned by the store with attempt number 1;
                // an empty result schedules nothing.
                for (TransportContext transportContext : (Iterable<TransportContext>) workInitializer.b.A()) {
                    workInitializer.c.a(transportContext, 1);
                }
                return null;
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        return InputConnectionCompat.a((View) this.target, inputContentInfoCompat, flags, bundle);
    }

    @Override // androidx.fragment.app.FragmentResultListener
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        FragmentKt.a((Function2) this.target, requestKey, bundle);
    }

    @Override // com.facebook.internal.ImageRequest.Callback
    public final void onCompleted(ImageResponse imageResponse) {
        ProfilePictureView.a((ProfilePictureView) this.target, imageResponse);
    }

    @Override // com.facebook.login.LoginClient.OnCompletedListener
    public final void onCompleted(LoginClient.Result result) {
        LoginFragment.b((LoginFragment) this.target, result);
    }

    @Override // androidx.core.os.CancellationSignal.OnCancelListener
    public final void onCancel() {
        SpecialEffectsController.Operation.a((SpecialEffectsController.Operation) this.target);
    }

    @Override // com.facebook.appevents.internal.FileDownloadTask.Callback
    public final void onComplete(File file) {
        ModelManager.TaskHandler.Companion.a((List) this.target, file);
    }

    @Override // com.google.android.exoplayer2.video.VideoFrameReleaseHelper.DisplayHelper.Listener
    public final void b(Display display) {
        VideoFrameReleaseHelper videoFrameReleaseHelper = (VideoFrameReleaseHelper) this.target;
        long offset;
        if (display != null) {
            // Frame period in nanoseconds, e.g. 60 Hz gives 1e9 / 60 = 16666666 ns.
            videoFrameReleaseHelper.k = (long) (1.0E9d / display.getRefreshRate());
            // Offset is 80% of the frame period, e.g. 16666666 * 80 / 100 = 13333332 ns;
            // multiplying first keeps integer precision.
            offset = (videoFrameReleaseHelper.k * 80) / 100;
        } else {
            Log.g("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // With no display, both values are set to the same marker so later code can tell that
            // no refresh rate is known.
            videoFrameReleaseHelper.k = -9223372036854775807L;
            offset = -9223372036854775807L;
        }
        videoFrameReleaseHelper.l = offset;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object value) {
        Object target = this.target;
        // Ids 0 to 3 pick a consumer; any other id treats target as campaign content and value as
        // a Boolean.
        switch (this.id) {
            case 0:
                FirebaseInAppMessaging.a((FirebaseInAppMessaging) target, (TriggeredInAppMessage) value);
                return;
            case 1:
                ((TaskCompletionSource) target).setResult(value);
                return;
            case 2:
                ((AnalyticsEventsManager) target).updateContextualTriggers((FetchEligibleCampaignsResponse) value);
                return;
            case 3:
                TestDeviceHelper testDeviceHelper = (TestDeviceHelper) target;
                testDeviceHelper.processCampaignFetch((FetchEligibleCampaignsResponse) value);
                return;
            default:
                InAppMessageStreamManager.u((CampaignProto.ThickContent) target, (Boolean) value);
                return;
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        Object target = this.target;
        // Id 25 goes to the session coordinator; every other id expects a CountDownLatch target.
        switch (this.id) {
            case 25:
                return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
            default:
                return Utils.c((CountDownLatch) target, task);
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        Object target = this.target;
        // Only id 22 draws the maskable layout; any other id draws the navigation view.
        switch (this.id) {
            case 22:
                MaskableFrameLayout.a((MaskableFrameLayout) target, canvas);
                break;
            default:
                NavigationView.a((NavigationView) target, canvas);
                break;
        }
    }

    @Override // io.reactivex.functions.Predicate
    public final boolean test(Object response) {
        return CampaignCacheClient.c((CampaignCacheClient) this.target, (FetchEligibleCampaignsResponse) response);
    }

    @Override // com.google.android.exoplayer2.extractor.BinarySearchSeeker.SeekTimestampConverter
    public final long a(long timeUs) {
        FlacStreamMetadata flacStreamMetadata = (FlacStreamMetadata) this.target;
        // Converts microseconds to a sample index using the rate in field e, e.g. 500000 us at
        // 44100 Hz gives 22050.
        long sampleNumber = (timeUs * flacStreamMetadata.e) / 1000000L;
        long lastSample = flacStreamMetadata.j - 1L;
        // Clamps to the range [0, j - 1] so a seek time past the end maps to the last sample
        // instead of a nonexistent one.
        return Util.k(sampleNumber, 0L, lastSample);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        Object target = this.target;
        switch (this.id) {
            case 24:
                // Ids 24 and 27 are handled explicitly; any other id treats target as the auth
                // token provider.
                CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) target, provider);
                return;
            case 27:
                AndroidAppCheckTokenProvider.d((AndroidAppCheckTokenProvider) target, provider);
                return;
            default:
                AndroidAuthTokenProvider.a((AndroidAuthTokenProvider) target, provider);
                return;
        }
    }
}

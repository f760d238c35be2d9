package app.storehelper.ovalscorner.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

// Activity result callback for the Google sign-in launchers; id selects SignIn or SignUp.
public final class CallbackDispatcher implements ActivityResultCallback<ActivityResult> {
    /**
     * Selects the branch: 9 is SignIn's Google result, any other id SignUp's, so target must be
     * the matching activity or the cast fails with a ClassCastException.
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

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(ActivityResult result) {
        switch (this.id) {
            case 9:
                SignIn signIn = (SignIn) target;
                int resultCode = result.getResultCode();
                Intent intent = result.getData();
                // Treats every code other than RESULT_OK as a cancel: it logs any
                // extras for diagnosis, tells the user, hides the progress bar and skips the
                // sign-in.
                if (resultCode != Activity.RESULT_OK) {
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            for (String key : extras.keySet()) {
                                android.util.Log.e("GoogleSignIn", "Extra: " + key + " -> " + extras.get(key));
                            }
                        }
                    }
                    Toast.makeText(signIn, "Google sign-in was canceled.", Toast.LENGTH_SHORT).show();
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
                    Toast.makeText(signIn, "Google sign-in failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                // Every id other than 9 is treated as a sign-up result, so target must then be a
                // SignUp.
                SignUp.handleGoogleSignInResult((SignUp) target, result);
                return;
        }
    }
}

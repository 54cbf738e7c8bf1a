/** Stand-in for Google Sign-In's GoogleSignInClient: builds the sign-in screen's intent; the screen is the host's part. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        if (options.isEmailRequested()) {
            intent.putExtra("email", true);
        }
        return intent;
    }

    public Task<Void> signOut() {
        // Completes at once and clears nothing.
        return Task.forResult(null);
    }
}

// Plain stand-in for Google sign-in (GoogleSignIn), not a rebuilt service. The sign-in intent is
// answered by whoever picks the account (here: the test or the start, acting as the user): the
// result intent names the account in the String extra "authAccount"
// (AccountManager.KEY_ACCOUNT_NAME), holding its e-mail address. With that extra the sign-in
// succeeds with that account; without it, it fails with ApiException(SIGN_IN_REQUIRED).
// GoogleSignInOptions and GoogleSignInAccount are the real, served classes of play-services-base.
// The last account that signed in is kept in the SharedPreferences file "google_sign_in_stand_in".
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public final class GoogleSignIn {

    /** The result intent's extra naming the account: its e-mail address. */
    public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;

    static final String PREFS_NAME = "google_sign_in_stand_in";
    static final String KEY_EMAIL = "email";

    // Set by the client that asked for the sign-in, so the result can be remembered.
    static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No account in the sign-in result")));
        }
        if (appContext != null) {
            prefs(appContext).edit().putString(KEY_EMAIL, email).apply();
        }
        return Tasks.forResult(accountFor(email));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString(KEY_EMAIL, null);
        return email == null ? null : accountFor(email);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static GoogleSignInAccount accountFor(String email) {
        int at = email.indexOf('@');
        String displayName = at > 0 ? email.substring(0, at) : email;
        long expiresAtSeconds = System.currentTimeMillis() / 1000 + 3600;
        // The served class' own constructor: version, id, id token, e-mail, display name,
        // photo, server auth code, expiry (seconds), obfuscated id, granted scopes, given and
        // family name.
        return new GoogleSignInAccount(3, email, null, email, displayName, null, null,
                expiresAtSeconds, email, new ArrayList<Scope>(), displayName, null);
    }
}

// Plain stand-in for GoogleAuthUtil (called by google-api-client-android's
// GoogleAccountCredential): hands out the token "stand-in-token-<account name>" for any scope;
// clearToken has nothing to forget.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String TOKEN_PREFIX = "stand-in-token-";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("No account selected");
        }
        return TOKEN_PREFIX + accountName;
    }

    public static void clearToken(Context context, String token)
            throws IOException, GoogleAuthException {
    }
}

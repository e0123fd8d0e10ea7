// Plain stand-in for GoogleAuthException: a token could not be handed out.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}

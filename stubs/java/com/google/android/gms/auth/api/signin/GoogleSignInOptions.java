// Stand-in for the Google Sign-In library class of the same name; not the real library.
package com.google.android.gms.auth.api.signin;

/** What a sign-in asks for: the user's email and/or an ID token for a server client id. */
public class GoogleSignInOptions {
    /** Basic profile and user id, no email and no ID token. */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, null);

    private final boolean emailRequested;
    private final String serverClientId;

    GoogleSignInOptions(boolean emailRequested, String serverClientId) {
        this.emailRequested = emailRequested;
        this.serverClientId = serverClientId;
    }

    public boolean isEmailRequested() {
        return emailRequested;
    }

    /** The client id given to requestIdToken, or null. */
    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private boolean emailRequested;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            this.emailRequested = options.emailRequested;
            this.serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(emailRequested, serverClientId);
        }
    }
}

// Stand-in for the Facebook SDK class of the same name (only the members this project calls).
package com.facebook;

/**
 * Access token of a signed-in Facebook user.
 */
public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}

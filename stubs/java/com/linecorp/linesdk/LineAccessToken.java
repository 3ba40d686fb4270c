// Stand-in for the LINE SDK class of the same name (only the members this project calls).
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    public LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}

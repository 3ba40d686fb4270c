// Stand-in for the LINE SDK class of the same name (only the members this project calls).
package com.linecorp.linesdk;

/**
 * Permission requested at LINE sign-in.
 */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

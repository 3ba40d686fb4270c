// Stand-in for the Facebook SDK class of the same name (only the members this project calls).
package com.facebook;

/**
 * Error reported to {@link FacebookCallback#onError}.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

// Stand-in for the LINE SDK enum of the same name (only the members this project calls).
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}

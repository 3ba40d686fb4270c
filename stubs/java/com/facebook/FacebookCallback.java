// Stand-in for the Facebook SDK interface of the same name (only the members this project calls).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

/*
 * Base activity of the SDK screens. onCreate registers each screen with SdkStateCleaner and
 * onDestroy unregisters it, so the cleaner's list holds only screens that are still alive. Results
 * of activities started for result go to the Google sign-in handler only when the request code
 * matches, and to the Facebook and LINE managers in every case.
 */
package com.jz.hsdk.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jz.hsdk.platform.facebook.FacebookManager;
import com.jz.hsdk.platform.line.LineManager;
import com.jz.hsdk.thirdplatform.google.GoogleLoginManager;
import com.jz.hsdk.util.ResourceHelper;
import com.jz.hsdk.util.SdkStateCleaner;

/**
 * Base of the SDK's screens: resources by name, registration for SdkStateCleaner, and the sign-in results
 * handed on to the platform that started them.
 */
public class KuBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkStateCleaner.register(this);
    }

    @Override
    protected void onDestroy() {
        SdkStateCleaner.unregister(this);
        super.onDestroy();
    }

    public ResourceHelper getResourceHelper() {
        // A new helper is built only when these Resources or this package name differ from the
        // cached one.
        return ResourceHelper.getInstance(getResources(), getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleLoginManager.REQUEST_CODE_GOOGLE_SIGN_IN) {
            GoogleLoginManager.getInstance().onActivityResult(this, data);
        }
        // Both managers get every result, with its request and result codes, whatever the code.
        FacebookManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        LineManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}

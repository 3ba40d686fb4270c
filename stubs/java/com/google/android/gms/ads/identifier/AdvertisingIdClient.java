// Stand-in for the Google Play services advertising id class of the same name; not the real library.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives a per-app advertising id: a random UUID made on first use and kept in the shared
 * preferences file "gms_ad_id_standin". Fails when Google Play services is not installed.
 */
public class AdvertisingIdClient {
    static final String PREFS = "gms_ad_id_standin";
    static final String KEY_ID = "ad_id";
    /** ConnectionResult.SERVICE_MISSING. */
    private static final int SERVICE_MISSING = 1;

    public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
            GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new GooglePlayServicesNotAvailableException(SERVICE_MISSING);
        }
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_ID, id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}

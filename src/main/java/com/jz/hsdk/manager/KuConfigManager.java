/*
 * Reads the game's settings from a properties asset and returns each value trimmed, by key. A
 * failed read is only logged, and every key then stays unset.
 */
package com.jz.hsdk.manager;

import android.content.Context;

import com.jz.hsdk.util.KuLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read from assets/ku_game_config.properties.
 */
public class KuConfigManager {
    private static KuConfigManager instance;
    private final Properties config = new Properties();

    public static KuConfigManager getInstance() {
        if (instance == null) {
            instance = new KuConfigManager();
        }
        return instance;
    }

    /**
     * Properties.load adds to the keys already held, so a second call re-reads the file and
     * overwrites any repeated keys.
     */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open("ku_game_config.properties")) {
            config.load(in);
        } catch (Exception e) {
            KuLog.e("ku_game_config.properties could not be read: " + e.getMessage(), e);
        }
    }

    /** The setting of that key, or "" when it is not set. */
    public String getConfigParam(String key) {
        return config.getProperty(key, "").trim();
    }

    public String getApiKey() {
        return getConfigParam("ku_api_key");
    }

    /**
     * parseInt throws NumberFormatException when the key is unset or not a number. For example, "
     * 42 " is trimmed to "42" and gives 42.
     */
    public int getGameID() {
        return Integer.parseInt(getConfigParam("ku_game_id"));
    }

    public int getSubGameID() {
        return Integer.parseInt(getConfigParam("ku_sub_game_id"));
    }

    public String getGameSDKRegionUrl() {
        return getConfigParam("ku_game_sdk_url");
    }
}

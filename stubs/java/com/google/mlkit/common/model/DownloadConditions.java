// Stand-in for the ML Kit class of the same name; not the real library.
package com.google.mlkit.common.model;

/** When a model may be downloaded. */
public class DownloadConditions {
    private final boolean wifiRequired;

    DownloadConditions(boolean wifiRequired) {
        this.wifiRequired = wifiRequired;
    }

    public boolean isWifiRequired() {
        return wifiRequired;
    }

    public static class Builder {
        private boolean wifiRequired;

        public Builder requireWifi() {
            wifiRequired = true;
            return this;
        }

        public DownloadConditions build() {
            return new DownloadConditions(wifiRequired);
        }
    }
}

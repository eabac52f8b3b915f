/*
 * Stand-in for Google Mobile Ads' ServerSideVerificationOptions: the user and data a reward is
 * granted for. No ad server verifies rewards here, so the stand-in keeps neither.
 */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    private ServerSideVerificationOptions() {
    }

    public static class Builder {
        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}

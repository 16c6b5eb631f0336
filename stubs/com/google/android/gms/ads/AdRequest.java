// Stand-in for Google Mobile Ads (not the real library): an ad request that carries
// nothing; the builder accepts test device ids and ignores them.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is
// reached, every ad load answers that no ad is available. Only the members the app calls.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    private RequestConfiguration() {}

    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

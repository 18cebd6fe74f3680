// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is
// reached, every ad load answers that no ad is available. Only the members the app calls.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

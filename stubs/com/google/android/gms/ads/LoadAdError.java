// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is
// reached, every ad load answers that no ad is available. Only the members the app calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private LoadAdError(String message) {
        super(message);
    }

    /** The answer to every ad request here. */
    public static LoadAdError noFill() {
        return new LoadAdError("No ad available: no ad network is reached here");
    }
}

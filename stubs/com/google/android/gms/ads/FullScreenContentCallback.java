// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is
// reached, every ad load answers that no ad is available. Only the members the app calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

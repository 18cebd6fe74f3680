/*
 * Starts the Mobile Ads SDK once per process and registers the test device IDs from
 * C.TEST_DEVICES. Later constructions only log that initialization has already happened.
 */
package com.dalteno.slankclockwidget;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.Arrays;
import java.util.List;

public class InitializeMobileAds {
    /**
     * The flag is static and set right after initialize() is called, without waiting for the
     * completion callback.
     */
    public static boolean isMobileAdsInitialized = false;

    public InitializeMobileAds(Context context) {
        if(!isMobileAdsInitialized) {
            d("Initializing Mobile Ad");
            MobileAds.initialize(context, initializationStatus -> {});

            // Requests from the listed devices are served test ads.
            List<String> testDeviceIds = Arrays.asList(C.TEST_DEVICES);
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);

            isMobileAdsInitialized = true;
        } else {
            d("Mobile Ad already initialized");
        }
    }

    void d(String message) {
        Log.d("SLNK", "[ADINIT] " + message);
    }
}

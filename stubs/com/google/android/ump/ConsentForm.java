// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves:
// the consent update succeeds, no consent form is available and consent is not required. Only
// the members the app calls.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

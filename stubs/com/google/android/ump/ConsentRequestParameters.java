// Stand-in for the Google User Messaging Platform (consent) SDK, which no registry here serves:
// the consent update succeeds, no consent form is available and consent is not required. Only
// the members the app calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}

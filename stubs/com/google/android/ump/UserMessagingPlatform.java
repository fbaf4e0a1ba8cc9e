// Stand-in for the User Messaging Platform (the consent service is not rebuilt here). The
// consent information is "not required" once updated, so no form is ever shown and ads may be
// requested from then on.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final class StandInConsentInformation implements ConsentInformation {
        private boolean updated;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            updated = true;
            // Succeeds at once with no network request. The real one answers later.
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return updated;
        }
    }

    private static final ConsentInformation consentInformation = new StandInConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** No consent is required, so no form loads and the listener hears at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}

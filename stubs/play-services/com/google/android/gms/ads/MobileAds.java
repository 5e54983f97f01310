// Stand-in for the Mobile Ads SDK's MobileAds: no ad service is reached here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}

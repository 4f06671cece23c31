// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not rebuilt here: no ad service,
// no network. Only the members that the app calls; every load answers that there is no ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    /**
     * Answers as a service with no ad to give (code 3, no fill).
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show.", "com.google.android.gms.ads"));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    }

    /** Never reached here, as no load gives an ad. */
    public void show(Activity activity) {
    }
}

// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not rebuilt here: no ad service,
// no network. Only the members that the app calls; every load answers that there is no ad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

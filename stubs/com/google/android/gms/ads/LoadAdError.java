// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not rebuilt here: no ad service,
// no network. Only the members that the app calls; every load answers that there is no ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

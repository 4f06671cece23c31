// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not rebuilt here: no ad service,
// no network. Only the members that the app calls; every load answers that there is no ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}

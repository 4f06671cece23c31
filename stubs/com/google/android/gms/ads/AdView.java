// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not rebuilt here: no ad service,
// no network. Only the members that the app calls; every load answers that there is no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty banner: it loads nothing and shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

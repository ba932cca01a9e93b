// Stand-in for the ad service's banner view (com.google.ads.AdView), which no registry serves here.
// It is an empty view: loadAd fetches and shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /**
     * Unlike the library's AdView, this reads no ad unit or size attributes.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

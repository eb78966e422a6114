// Stand-in for the ad SDK's banner AdView, which no registry here serves. Layouts inflate it by its
// class name; loadAd fetches nothing, so the banner stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}

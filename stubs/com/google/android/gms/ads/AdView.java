// Stand-in for Google Mobile Ads' banner AdView (ad service, not served here): a plain placeholder band, nothing fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only paints gray; the real AdView fetches an ad.
        setBackgroundColor(Color.LTGRAY);
    }

    public void pause() {
        // The placeholder has nothing to refresh, so nothing pauses.
    }

    public void resume() {
    }

    public void destroy() {
        setBackground(null);
    }
}

// Stand-in for Google Mobile Ads' InterstitialAd (ad service, not served here): showing a loaded ad shows a Toast and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {
    private final Context mContext;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        mLoaded = true;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            // Toasts, then closes at once, unlike a real ad.
            Toast.makeText(mContext, "Ad", Toast.LENGTH_SHORT).show();
            if (mListener != null) {
                mListener.onAdClosed();
            }
        }
    }
}

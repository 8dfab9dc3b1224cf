/*
 * Loads ads only when ads are enabled and Google Play services reports success. The interstitial
 * reloads itself after each close, and the banner is looked up by id in the Activity's layout.
 * With showAtStart set, a Handler polls until the interstitial is ready and then shows it. Until
 * loadAd succeeds, the other fields stay null, so the lifecycle and show methods do nothing.
 */
package com.ixritec.punchingbagfingersimulator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdmobLoader {
	public boolean isAdEnabled;
	private AdView mAdView;
	private InterstitialAd mInterstitial;
	private Handler mAdShow;

	public AdmobLoader(boolean enable) {
		isAdEnabled = enable;
	}

	/**
	 * context must be an Activity, because the banner lookup casts it, and its layout must hold an
	 * AdView under ad_view_id.
	 */
	public AdmobLoader loadAd(Context context, int ad_view_id, boolean showAtStart) {
		if (isAdEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			// интерстишл адс
			mInterstitial = new InterstitialAd(context);
			mInterstitial.setAdUnitId(context.getString(R.string.banner_id_interstitial));
			final AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Requests a fresh ad after each close, reusing the same request, so a later
					// showInterstitial has something loaded.
					mInterstitial.loadAd(adRequest);
				}
			});
			mInterstitial.loadAd(adRequest);
			// можно показать рекламу при открыти
			if (showAtStart) {
				// First check at 5000 ms, then every 2000 ms until loaded or until onDestroy.
				mAdShow = new Handler();
				final Runnable runAd = new Runnable() {
					@Override
					public void run() {
						if (mInterstitial.isLoaded()) {
							mInterstitial.show();
						} else {
							mAdShow.postDelayed(this, 2000);
						}
					}
				};
				mAdShow.postDelayed(runAd, 5000);
			}

			// баннер
			mAdView = (AdView) ((Activity) context).findViewById(ad_view_id);
			mAdView.loadAd(new AdRequest.Builder().build());
		}
		// Returns this for chaining, including when ads are disabled or Play services are missing.
		return this;
	}

	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		if (mAdShow != null) {
			// A null token removes every pending poll posted by runAd.
			mAdShow.removeCallbacksAndMessages(null);
		}
	}

	public void onResume() {
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	// показать интерсишл после задержки в мс
	public void showInterstitialDelayed(int delay) {
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on its own Handler rather than mAdShow, so onDestroy does not remove this
				// post.
				showInterstitial();
			}
		}, delay);
	}

	// показать сразу
	public void showInterstitial() {
		// Null before a successful loadAd; if the ad is not loaded yet, nothing is shown and there
		// is no retry.
		if (mInterstitial != null) {
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
			}
		}
	}

}

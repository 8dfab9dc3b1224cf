/*
 * Result screen. createShareText copies the weight and advice texts from the game scene's views
 * into this scene's views and builds share_text from a string template. The game scene calls it
 * just before switching here. The back button goes back, and the save and share buttons each
 * render a new bitmap through takeScreenShot. share_text stays null until createShareText has run,
 * and createShareText needs the view to exist already.
 */
package com.ixritec.punchingbagfingersimulator;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentEndScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity> {
	public String share_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_end_scene, container, false);
		initButtons(v);
		return v;
	}

	public void createShareText() {
		View v = getView();
		String advice = mActivity.mSceneGame.mTextHitAdvice.getText().toString();
		String weight = mActivity.mSceneGame.mTextHitWeight.getText().toString();
		((TextView) v.findViewById(R.id.hit_weight)).setText(weight);
		((TextView) v.findViewById(R.id.hit_advice)).setText(advice);
		String url = getString(R.string.share_url);
		// Every "*" becomes the weight text and every "$" becomes the share URL; with weight "705"
		// plus the kg suffix, "* $" turns into that weight, a space and the URL.
		share_text = getString(R.string.share_string).replace("*", weight).replace("$", url);
	}

	private void initButtons(View root) {
		root.findViewById(R.id.but_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
		root.findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves an image rendered from a separate share layout, not a capture of the
				// visible screen.
				GalleryImageSaver.saveImageToGallery(mActivity, R.string.result_folder, R.string.saved_img,
						takeScreenShot());
			}
		});

		root.findViewById(R.id.but_insta).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share button renders its own fresh screenshot when it is tapped.
				mActivity.mSharer.shareInstagram("", share_text, "", "",
						takeScreenShot());
			}
		});
		root.findViewById(R.id.but_tw).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareTwitter("", share_text, "", "",
						takeScreenShot());
			}
		});
		root.findViewById(R.id.but_vk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareVk("", share_text, "", "",
						takeScreenShot());
			}
		});
		root.findViewById(R.id.but_othere).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.mSharer.shareImage("", share_text, "", "",
						takeScreenShot());
			}
		});
	}

	/**
	 * Builds an off-screen copy of share_layout; the parent is passed only for layout params and
	 * the view is never attached.
	 */
	public Bitmap takeScreenShot() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View v = inflater.inflate(R.layout.share_layout, (ViewGroup) getView(), false);
		String advice = mActivity.mSceneGame.mTextHitAdvice.getText().toString();
		String weight = mActivity.mSceneGame.mTextHitWeight.getText().toString();
		((TextView) v.findViewById(R.id.hit_weight)).setText(weight);
		((TextView) v.findViewById(R.id.hit_advice)).setText(advice);
		// Both specs 0 mean UNSPECIFIED, so children get measured sizes before the fixed layout.
		v.measure(0, 0);
		// Forces a 720 by 720 square regardless of screen size, so every shared image has the same
		// dimensions.
		v.layout(0, 0, 720, 720);
		return new ScreenShotTaker().takeViewScreenShot(v);
	}
}

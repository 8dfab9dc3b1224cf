/*
 * Start screen. The start button disables itself and advances to the next scene, and onSceneShow
 * re-enables it each time the scene returns, so a second tap can't advance twice. The other button
 * opens a publisher search in the store app and falls back to the web store page when no app
 * handles the market scheme.
 */
package com.ixritec.punchingbagfingersimulator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class FragmentStartScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity> {
	public ImageButton mStart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_start_scene, container, false);
		mStart = (ImageButton) v.findViewById(R.id.but_start);
		mStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before advancing, to block repeated taps during the scene change.
				v.setEnabled(false);
				mActivity.showNextScene();
			}
		});
		v.findViewById(R.id.but_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ActivityNotFoundException here means no app handles market links, so the catch
				// opens the web URL.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleStudio")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio")));
				}
			}
		});
		return v;
	}

	@Override
	public void onSceneShow() {
		// Undoes the disable from the click, so the game can start again after coming back.
		mStart.setEnabled(true);
	}
}

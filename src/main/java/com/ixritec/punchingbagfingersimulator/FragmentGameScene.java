/*
 * Game screen. A touch on the bag plays a sound, disables the bag and swings it. When the swing
 * ends without a cancel, hit picks a random score and lamp and slideMeter raises the meter in
 * proportion. When the meter animation ends without a cancel, AnimListener shows the weight and
 * advice and blinks the chosen lamp for two seconds. It then fills the end scene's share text and
 * advances to the next scene. initDynamicViews must run after layout and before the first hit,
 * because it reads view sizes and creates the lamps.
 */
package com.ixritec.punchingbagfingersimulator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

public class FragmentGameScene extends SceneControllerActivity.FragmentScene<SceneControllerActivity> {
	public ImageView[] mScoreLamps;
	public Animation mScaleAnim1, mScaleAnim2;
	public ImageView mScale, mMeter, mHitHint, mBoxBag;
	public boolean dynInit;
	public TextView mTextHitWeight, mTextHitAdvice;
	public AnimatorSet boxBagAnim;
	public RelativeLayout mLampField;
	public ObjectAnimator meterAnim;
	/**
	 * mScore lies in 5..999; lampIndex is 0..4, with 0 for the highest score band.
	 */
	public int mScore, lampIndex, hitSoundId;
	public AnimListener meterAnimListener;
	public SoundPool mSoundPool;
	/**
	 * Ratios of the on-screen scale size to its design size from dimens, applied to the lamp sizes
	 * and the top and bottom indent.
	 */
	public float resizePrcntW, resizePrcntH, scaleIdent;
	float sourceScaleWidth, sourceScaleHeight, currScaleWidth, currScaleHeight, currMeterHeight, lampOffWidth,
			lampOffHeight, lampOnHeight;

	public FragmentGameScene() {
		meterAnimListener = new AnimListener();
		// Five slots, so lamp_arr may hold at most five entries and lampIndex stays within 0..4.
		mScoreLamps = new ImageView[5];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View v = inflater.inflate(R.layout.layout_game_scene, container, false);
		mScale = (ImageView) v.findViewById(R.id.scale_view);
		mMeter = (ImageView) v.findViewById(R.id.meter);
		mHitHint = (ImageView) v.findViewById(R.id.hit_hint);
		mBoxBag = (ImageView) v.findViewById(R.id.box_bag);
		mTextHitWeight = (TextView) v.findViewById(R.id.hit_weight);
		mTextHitAdvice = (TextView) v.findViewById(R.id.hit_advice);
		mLampField = (RelativeLayout) v.findViewById(R.id.scale_layout);
		mScaleAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.text_scale);
		mScaleAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.text_scale);

		// анимация боксбэг
		boxBagAnim = new AnimatorSet();
		boxBagAnim.setInterpolator(new BounceInterpolator());
		boxBagAnim.setDuration(1000);
		boxBagAnim.playTogether(
				ObjectAnimator.ofFloat(mBoxBag, "rotationX", 0, -10, 0),
				ObjectAnimator.ofFloat(mBoxBag, "rotation", 0, -20, 20, 20, -20, 0));
		boxBagAnim.addListener(new AnimatorListenerAdapter() {
			boolean isCanceled;

			@Override
			public void onAnimationStart(Animator animation) {
				// The flag keeps the end callback that follows a cancel from starting a hit.
				isCanceled = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!isCanceled) {
					hit();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				isCanceled = true;
				animation.end();
			}
		});
		// Swings from the top edge; pivotX is set in initDynamicViews once the width is known.
		mBoxBag.setPivotY(0);

		mBoxBag.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						playHitSound();
						boxBagAnim.start();
						mHitHint.setVisibility(View.GONE);
						// A disabled view no longer gets its touch listener called, so the swing
						// can't restart until onSceneShow re-enables it.
						mBoxBag.setEnabled(false);
						break;
					default:
						break;
				}
				// The event is not consumed.
				return false;
			}
		});
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		hitSoundId = mSoundPool.load(getActivity(), R.raw.hit, 1);
		return v;
	}

	public void playHitSound() {
		mSoundPool.play(hitSoundId, 1, 1, 0, 0, 1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pool is created again in each onCreateView, so releasing it here keeps one pool per
		// view.
		mSoundPool.release();
	}

	@Override
	public void initDynamicViews() {
		// Tells onSceneShow that the lamps exist and lampIndex can be used.
		dynInit = true;
		currScaleWidth = mScale.getWidth();
		currScaleHeight = mScale.getHeight();
		sourceScaleWidth = getDimen(R.dimen.source_scale_width);
		sourceScaleHeight = getDimen(R.dimen.source_scale_height);
		currMeterHeight = mMeter.getHeight();
		// For example, a 540 px wide scale with a 360 px design width gives 1.5, and every
		// width-based size grows by that factor.
		resizePrcntW = currScaleWidth / sourceScaleWidth;
		resizePrcntH = currScaleHeight / sourceScaleHeight;
		scaleIdent = getDimen(R.dimen.scale_top_bot_ident) * resizePrcntH;
		lampOffWidth = getDimen(R.dimen.lamp_source_width) * resizePrcntW;
		lampOffHeight = getDimen(R.dimen.lamp_source_height) * resizePrcntH;
		lampOnHeight = getDimen(R.dimen.lampON_source_height) * resizePrcntH;
		// Together with pivotY 0, the bag rotates around its top center.
		mBoxBag.setPivotX(mBoxBag.getWidth() / 2);
		resetMeter();
		initScoreLamps();
	}

	private void initScoreLamps() {
		TypedArray arr = getResources().obtainTypedArray(R.array.lamp_arr);
		ImageView lamp;
		// Going backwards and always inserting at child index 1 leaves lamps 0..n-1 in order right
		// after the layout's first child.
		for (int i = arr.length() - 1; i >= 0; i--) {
			lamp = createLamp(i, arr.getResourceId(i, -1));
			mScoreLamps[i] = lamp;
			mLampField.addView(lamp, 1);
		}
		arr.recycle();
	}

	private ImageView createLamp(int i, int drawable) {
		ImageView lamp = new ImageView(getActivity());
		lamp.setImageResource(drawable);
		lamp.setAdjustViewBounds(true);
		lamp.setScaleType(ImageView.ScaleType.FIT_XY);
		lamp.setVisibility(View.INVISIBLE);
		int width = Utils.fToInt(currScaleWidth);
		int height = Utils.fToInt(lampOnHeight);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// Lamp i sits lampOffHeight times i below the top, so lamps stack downward with lamp 0 at
		// the top, each lampOnHeight tall.
		if (i != 0) {
			lp.topMargin = Utils.fToInt(lampOffHeight * i);
		}
		lamp.setLayoutParams(lp);
		return lamp;
	}

	public void hit() {
		Random random = new Random();
		int r = random.nextInt(5);
		// With r = 3 and a second draw of 100, the score is 3*200 + 100 + 5 = 705 and lampIndex is
		// 1.
		mScore = r * 200 + random.nextInt(195) + 5;
		lampIndex = 4 - r;
		slideMeter();
	}

	private void slideMeter() {
		// Pixels per score point over the scale height minus both indents; for a height of 1000
		// and an indent of 50, step is 0.9, so 705 raises the meter 634.5 px.
		float step = (currScaleHeight - scaleIdent * 2) / 1000;
		float meterY = mMeter.getY();
		float meterPos = meterY - mScore * step;
		meterAnim = ObjectAnimator.ofFloat(mMeter, "y", meterY, meterPos);
		meterAnim.setDuration(1500);
		meterAnim.setInterpolator(new OvershootInterpolator());
		meterAnim.addListener(meterAnimListener);
		meterAnim.start();
	}

	private String getAdvice(int i) {
		Random random = new Random();
		int r = random.nextInt(2);
		TypedArray arr = getResources().obtainTypedArray(R.array.advice_arr);
		// Each lamp has two advice entries, at i*2 and i*2+1; for lampIndex 1 this picks index 2
		// or 3.
		String advice = getString(arr.getResourceId(i * 2 + r, -1));
		arr.recycle();
		return advice;
	}

	private void resetMeter() {
		// Puts the meter's top edge one indent above the scale's bottom, the zero position that
		// slideMeter moves up from.
		mMeter.setY(currScaleHeight - scaleIdent);
	}

	@Override
	public void onSceneShow() {
		if (dynInit) {
			resetMeter();
			// Hides the lamp lit by the last round; lampIndex keeps its old value.
			mScoreLamps[lampIndex].setVisibility(View.INVISIBLE);
		}
		// Clears the previous round's result.
		mTextHitWeight.setText(null);
		mTextHitAdvice.setText(null);
		mBoxBag.setEnabled(true);
		mHitHint.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSceneHide(boolean isPausing) {
		mBoxBag.setEnabled(false);
		// When pausing, the running animations and the blink timer keep going; otherwise the timer
		// is stopped first, then the cancels set the flags that block results and hits.
		if (!isPausing) {
			if (meterAnim != null) {
				if (meterAnimListener.mTimer != null) {
					meterAnimListener.mTimer.cancel();
				}
				meterAnim.cancel();
				meterAnim.removeAllListeners();
			}
			if (boxBagAnim.isRunning()) {
				boxBagAnim.cancel();
			}
		}
	}

	private class AnimListener implements Animator.AnimatorListener {
		boolean isCanceled;
		public CountDownTimer mTimer;

		@Override
		public void onAnimationStart(Animator animation) {
			isCanceled = false;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// A cancelled meter animation shows no result and starts no timer.
			if (!isCanceled) {
				mTextHitAdvice.setText(getAdvice(lampIndex));
				mTextHitWeight.setText(mScore + getString(R.string.kg));
				mTextHitAdvice.startAnimation(mScaleAnim1);
				mTextHitWeight.startAnimation(mScaleAnim2);
				final long delay = 2000;
				final ImageView lamp = mScoreLamps[lampIndex];
				// Ticks every 200 ms over 2000 ms, so the lamp toggles about ten times.
				mTimer = new CountDownTimer(delay, delay / 10) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (lamp.getVisibility() == View.VISIBLE) {
							lamp.setVisibility(View.INVISIBLE);
						} else {
							lamp.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFinish() {
						// The share text is built before showNextScene, so the end scene has it on
						// arrival; a hidden fragment or a cancel leaves the scene unchanged.
						if (!isHidden() && !isCanceled) {
							lamp.setVisibility(View.VISIBLE);
							mActivity.mSceneEnd.createShareText();
							mActivity.showNextScene();// следеющая сцена
						}
					}
				}.start();
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			isCanceled = true;
			animation.end();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}
}

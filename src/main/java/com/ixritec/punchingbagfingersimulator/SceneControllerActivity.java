/*
 * Hosts three fragment scenes (start, game, end) in one ViewFlipper and moves between them with
 * slide animations, keeping mCurrentSceneIndex equal to the flipper's displayed child. Each move
 * first links the incoming animation to the incoming scene, then calls onSceneHide on the outgoing
 * scene, flips, and calls onSceneShow on the new scene. onSceneAppear fires later, when the
 * in-animation ends. Activity lifecycle calls and activity results go to the current scene, the
 * Sharer and the AdmobLoader. FragmentScene gives each scene empty hooks, a typed reference to the
 * host activity and a single callback once its view has a real size.
 */
package com.ixritec.punchingbagfingersimulator;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

public class SceneControllerActivity extends ActionBarActivity {

    public AdmobLoader mAdLoader;
    public ViewFlipper mSceneFlipper;
    public FragmentStartScene mSceneStart;
    public FragmentGameScene mSceneGame;
    public FragmentEndScene mSceneEnd;
    public Sharer mSharer;
    /**
     * Becomes true in onDestroy and is never reset.
     */
    public boolean isDestroyed;
    /**
     * Keyed by the animation resource id itself, so lookups only find the four ids loaded in
     * onCreate; any other id yields null.
     */
    protected SparseArray<Animation> mFlipAnims;
    /**
     * The array order fixes the index used everywhere (0 start, 1 game, 2 end). It is taken to
     * match the flipper's child order, because mCurrentSceneIndex is read back from the flipper.
     */
    public Scene[] mAllScenes;
    public int mCurrentSceneIndex;
    /**
     * These are negative so they cannot clash with a real child index; setSceneFlipInAnim and
     * flipFlipper treat any other value as an absolute index.
     */
    private final int FLIP_NEXT = -1;
    private final int FLIP_PREVIOUS = -2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_controller);

        mSceneFlipper = (ViewFlipper) findViewById(R.id.scene_flipper);

        String key = getString(R.string.vk_app_id);
        String folder  = getString(R.string.app_name);

        mSharer = new Sharer(this, key,folder);
        mAdLoader = new AdmobLoader(true).loadAd(this, R.id.down_banner, false);


        // onResume runs after onCreate and indexes mAllScenes, so the scenes must be wired here.
        initScenes();
        // Loads exactly the four animations that showNextScene, showPreviousScene and
        // showSceneByIndex ask for.
        initSceneFlipAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void initScenes() {
        mSceneStart = (FragmentStartScene) getSupportFragmentManager().findFragmentById(R.id.start_scene);
        mSceneGame = (FragmentGameScene) getSupportFragmentManager().findFragmentById(R.id.game_scene);
        mSceneEnd = (FragmentEndScene) getSupportFragmentManager().findFragmentById(R.id.end_scene);

        mAllScenes = new Scene[3];
        mAllScenes[0] = mSceneStart;
        mAllScenes[1] = mSceneGame;
        mAllScenes[2] = mSceneEnd;
    }

    private void initSceneFlipAnimations(int... anims) {
        mFlipAnims = new SparseArray<>();
        for (int anim : anims) {
            // Each animation is loaded once and reused for every flip, so the same instance is
            // relinked to a scene's listener on each move.
            mFlipAnims.append(anim, AnimationUtils.loadAnimation(this, anim));
        }
    }

    /**
     * Picks the target scene, links the animation to it so that scene gets onSceneAppear when the
     * slide ends, then makes it the flipper's in-animation. For example, with mCurrentSceneIndex 1
     * and FLIP_NEXT, scene 2 gets the listener. FLIP_NEXT needs a current index below 2 and
     * FLIP_PREVIOUS one above 0, because the neighbour is read straight from mAllScenes.
     */
    public void setSceneFlipInAnim(int animName, int sceneIndex) {
        Animation anim = mFlipAnims.get(animName);

        switch (sceneIndex) {
            case FLIP_PREVIOUS:
                mAllScenes[mCurrentSceneIndex-1].linkSceneAnimation(anim);
                break;
            case FLIP_NEXT:
                mAllScenes[mCurrentSceneIndex+1].linkSceneAnimation(anim);
                break;
            default:
                mAllScenes[sceneIndex].linkSceneAnimation(anim);
        }
        mSceneFlipper.setInAnimation(anim);
    }

    public void setSceneFlipOutAnim(int anim) {
        mSceneFlipper.setOutAnimation(mFlipAnims.get(anim));
    }

    /**
     * The order matters. The animation is linked while mCurrentSceneIndex still names the old
     * scene, and onSceneHide reaches the old scene. Only after flipFlipper updates the index does
     * onSceneShow reach the new one.
     */
    public void showNextScene() {
        setSceneFlipInAnim(R.anim.slide_in_right, FLIP_NEXT);
        setSceneFlipOutAnim(R.anim.slide_out_left);
        mAllScenes[mCurrentSceneIndex].onSceneHide(false);
        flipFlipper(FLIP_NEXT);
        mAllScenes[mCurrentSceneIndex].onSceneShow();
    }

    public void showPreviousScene() {
        setSceneFlipInAnim(R.anim.slide_in_left, FLIP_PREVIOUS);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mAllScenes[mCurrentSceneIndex].onSceneHide(false);
        flipFlipper(FLIP_PREVIOUS);
        mAllScenes[mCurrentSceneIndex].onSceneShow();
    }

    /**
     * Jumps straight to a child index with the same leftward slide used for going back; from the
     * end scene to index 0, the start scene slides in from the left.
     */
    public void showSceneByIndex(int index) {
        setSceneFlipInAnim(R.anim.slide_in_left, index);
        setSceneFlipOutAnim(R.anim.slide_out_right);
        mAllScenes[mCurrentSceneIndex].onSceneHide(false);
        flipFlipper(index);
        mAllScenes[mCurrentSceneIndex].onSceneShow();
    }

    /**
     * The index is read back from the flipper rather than computed, so any wrap-around done by
     * showNext or showPrevious is reflected as the flipper reports it.
     */
    private void flipFlipper(int flip) {
        switch (flip) {
            case FLIP_NEXT:
                mSceneFlipper.showNext();
                break;
            case FLIP_PREVIOUS:
                mSceneFlipper.showPrevious();
                break;
            default:
                mSceneFlipper.setDisplayedChild(flip);
        }
        mCurrentSceneIndex = mSceneFlipper.getDisplayedChild();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        mSharer.onDestroy();
        mAdLoader.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing true lets a scene tell a lifecycle pause apart from a scene change, which passes
        // false.
        mAllScenes[mCurrentSceneIndex].onSceneHide(true);
        mSharer.onPause();
        mAdLoader.onPause();
    }

    @Override
    public void onResume() {
        // The scene hooks run before super.onResume. onSceneAppear is called directly here because
        // no in-animation plays on resume.
        mAllScenes[mCurrentSceneIndex].onSceneShow();
        mAllScenes[mCurrentSceneIndex].onSceneAppear();
        super.onResume();
        mSharer.onResume();
        mAdLoader.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSharer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A scene can consume back by returning true. Otherwise back finishes the activity at the
        // start scene and returns to the start scene from the game or end scene.
        if (!mAllScenes[mCurrentSceneIndex].onBackPressed()) {
            switch (mCurrentSceneIndex) {
                case 0:
                    finish();
                    break;
                case 1:
                    showPreviousScene();
                    break;
                case 2:
                    showSceneByIndex(0);
                    break;
            }
            // Runs in each of the three fallback cases, including after finish at the start scene.
            mAdLoader.showInterstitialDelayed(1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true consumes the menu key before the default handling sees it.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //------------------------------------------------------------

    interface Scene {
        void onSceneShow();
        void onSceneAppear();
        void onSceneHide(boolean isPause);
        void linkSceneAnimation(Animation a);
        boolean onBackPressed();
    }

    /**
     * The type parameter is the host activity type. onAttach casts to it unchecked, and because
     * the type is erased, a mismatch only fails where mActivity is used as that type.
     */
    public static class FragmentScene<SceneController> extends Fragment implements Scene {

        protected SceneController mActivity;
        /**
         * One listener serves every animation linked to this scene. It detaches itself on end, so
         * a reused Animation later linked to another scene does not also fire this scene's
         * onSceneAppear.
         */
        private Animation.AnimationListener mInAnimListener;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mActivity = (SceneController) activity;
            mInAnimListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    onSceneAppear();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            };
        }

        @Override
        public void onViewCreated(final View v, Bundle savedInstanceState) {
            ViewTreeObserver vto = v.getViewTreeObserver();
            // Waits for the first layout pass that gives the view a non-zero size, then
            // unregisters, so initDynamicViews runs once per created view.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (v.getHeight() > 0 && v.getWidth() > 0) {
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= 16)
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        initDynamicViews();
                    }
                }
            });
        }

        @Override
        public void onDetach() {
            super.onDetach();
            // Cleared on detach, so mActivity is non-null only between attach and detach.
            mActivity = null;
        }

        /**
         * Hook for subclasses that need measured view sizes; it is called from the layout listener
         * above.
         */
        public void initDynamicViews() {
        }

        @Override
        public void onSceneShow() {
            //empty
        }

        @Override
        public void onSceneAppear() {
            //empty
        }

        @Override
        public void onSceneHide(boolean isPause) {
            //empty
        }

        @Override
        public void linkSceneAnimation(Animation a) {
            a.setAnimationListener(mInAnimListener);
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        /**
         * Returns null before the view exists or after it is destroyed, instead of throwing.
         */
        public View findViewById(int id) {
            return (getView() != null) ? getView().findViewById(id) : null;
        }
        /**
         * Returns the dimension resource in pixels for the current display.
         */
        public float getDimen(int id) {
            return getResources().getDimension(id);
        }

    }


}

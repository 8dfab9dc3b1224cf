/*
 * Checks the end scene after one full hit. Each test starts from Play.playToEnd, which launches
 * the activity, starts the game, touches the bag and idles until the end scene is in; the weight
 * text shown by the game scene is kept for comparison. The tests then press the end scene's
 * buttons and read what Robolectric records: files in the Pictures folder, media scans and Toasts,
 * started intents, and the VK dialog fragment. install registers a fake app for an intent, so a
 * share test can check the case with no such app and then the one with it.
 */
package com.ixritec.punchingbagfingersimulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndSceneTest {
    private SceneControllerActivity mActivity;
    /**
     * Weight text as the game scene shows it, such as "450 kg"; the end scene and the share texts
     * are expected to carry this same text.
     */
    private String mWeight;

    @Before
    public void playToTheEnd() {
        mActivity = Play.playToEnd();
        mWeight = mActivity.mSceneGame.mTextHitWeight.getText().toString();
    }

    @Test
    public void showsTheResultAndFillsTheShareText() {
        TextView weight = (TextView) mActivity.mSceneEnd.getView().findViewById(R.id.hit_weight);
        TextView advice = (TextView) mActivity.mSceneEnd.getView().findViewById(R.id.hit_advice);
        assertEquals(mWeight, weight.getText().toString());
        assertEquals(mActivity.mSceneGame.mTextHitAdvice.getText().toString(), advice.getText().toString());
        assertEquals("I hit the bag with " + mWeight + " of force! Can you hit harder? "
                + mActivity.getString(R.string.share_url), mActivity.mSceneEnd.share_text);
    }

    @Test
    public void saveAddsAResultPictureToTheGalleryEachTime() {
        // Same folder that GalleryImageSaver builds from a string resource id; exactly one file is
        // expected after the first save, so the folder must start empty in each test.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                mActivity.getString(R.string.result_folder));

        click(R.id.but_save);
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(720, picture.getWidth());
        // The saved picture is 720 by 720; pixels with a red channel above 200 are counted as
        // drawn text, and more than 500 of the 518400 must be found.
        int[] pixels = new int[720 * 720];
        picture.getPixels(pixels, 0, 720, 0, 0, 720, 720);
        int text = 0;
        for (int pixel : pixels) {
            if (Color.red(pixel) > 200) text++;
        }
        assertTrue("the weight and the advice are drawn", text > 500);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(mActivity.getString(R.string.saved_img), ShadowToast.getTextOfLatestToast());

        // Moves the clock on so the second file name, taken from the current millisecond, differs
        // from the first; with the same name the second save would write over the first and leave
        // one file.
        Play.idle(10);
        click(R.id.but_save);
        assertEquals(2, folder.listFiles().length);
    }

    @Test
    public void instagramGetsThePictureWhenInstalledElseTheChooser() {
        click(R.id.but_insta);
        // No app resolves the picture share, so a chooser is started, and the send intent it
        // offers sits in EXTRA_INTENT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSharedPicture((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // Once a package answers an image send, the share goes straight to that package instead of
        // through the chooser.
        install("com.instagram.android", new Intent(Intent.ACTION_SEND).setType("image/*"));
        click(R.id.but_insta);
        Intent share = next();
        assertEquals("com.instagram.android", share.getPackage());
        assertSharedPicture(share);
    }

    @Test
    public void twitterGetsThePictureOrTextWhenInstalledElseTheTweetAddress() {
        click(R.id.but_tw);
        // Without a Twitter app the tweet web address is opened, its text parameter holding the
        // weight.
        Uri tweet = next().getData();
        assertTrue(tweet.toString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getQueryParameter("text").contains(mWeight));
        mActivity.mSharer.shareTwitter("#bag", "hit", "", "", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The four parts are joined with single spaces and only the # is escaped: "#bag", "hit",
        // "" and "" give "%23bag hit  " with two trailing spaces, whether or not a picture is
        // passed.
        assertEquals("https://twitter.com/intent/tweet?text=%23bag hit  ", next().getDataString());
        mActivity.mSharer.shareTwitter("#bag", "hit", "", "");
        assertEquals("https://twitter.com/intent/tweet?text=%23bag hit  ", next().getDataString());

        // Two registrations: one for the image send used with a picture, one for a plain send with
        // no type used for text only.
        install("com.twitter.android", new Intent(Intent.ACTION_SEND).setType("image/*"));
        install("com.twitter.android", new Intent(Intent.ACTION_SEND));
        click(R.id.but_tw);
        Intent share = next();
        assertEquals("com.twitter.android", share.getPackage());
        assertSharedPicture(share);
        mActivity.mSharer.shareTwitter("#bag", "hit", "", "");
        share = next();
        assertEquals("com.twitter.android", share.getPackage());
        // A text-only share carries the joined text unescaped in EXTRA_TEXT.
        assertEquals("#bag hit  ", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vkLogsInFirstThenItsDialogSharesThePictureOrADrawable() {
        click(R.id.but_vk);
        // The dialog is not there right after the click; it is expected once the looper has run
        // 300 ms.
        assertNull(dialog());
        Play.idle(300);
        ViewGroup content = dialogContent();
        // The dialog lays out its text first and its pictures after it, so child 0 holds the share
        // text and child 1 the 720-pixel result picture.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains(mActivity.mSceneEnd.share_text));
        assertEquals(720, picture(content).getWidth());

        dialog().dismiss();
        Play.idle(100);
        // A drawable resource id takes the place of the picture; lamp_0 comes out 60 pixels wide.
        mActivity.mSharer.shareVk("", "text", "", "", R.drawable.lamp_0);
        // Runs the pending fragment transaction now, so the new dialog has a view without idling
        // the looper.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(60, picture(dialogContent()).getWidth());
    }

    @Test
    public void otherSendsThePictureToAnyApp() {
        click(R.id.but_othere);
        Intent share = next();
        // No package is set, so any app that handles the send can take it.
        assertNull(share.getPackage());
        assertSharedPicture(share);
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    /**
     * Each call takes the next started intent off Robolectric's queue, so calls must follow the
     * order in which the intents were started.
     */
    private Intent next() {
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private DialogFragment dialog() {
        // Null while the dialog has not been added.
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG");
    }

    /** The dialog's own view, inside the frame that the support library wraps it in. */
    private ViewGroup dialogContent() {
        return (ViewGroup) ((ViewGroup) dialog().getView()).getChildAt(0);
    }

    private static Bitmap picture(ViewGroup content) {
        // Child 1 is the first picture, since child 0 is the text.
        return ((BitmapDrawable) ((ImageView) content.getChildAt(1)).getDrawable()).getBitmap();
    }

    private void install(String packageName, Intent intent) {
        // Makes the package manager resolve the intent to packageName; the activity name is made
        // up from it, since only the package is checked.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Share";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** A JPEG under Pictures/<app_name>/ and the share text. */
    private void assertSharedPicture(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The file is found from the path of the EXTRA_STREAM uri; its folder is expected to be
        // named by app_name, not by result_folder.
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(mActivity.getString(R.string.app_name), picture.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(picture.getPath()));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(mActivity.mSceneEnd.share_text));
    }
}

/*
 * Posts a result with an image to VK through the VK SDK share dialog, or hands an image and
 * caption to other apps through ACTION_SEND intents. Each VK share call stores its text, title,
 * link and image in fields so that postVKWall can be retried. When no session can be woken, it
 * requests authorization; once sdkListener receives a new token, it reposts after 200 ms through a
 * Handler. Image shares for other apps first write a JPEG under the public Pictures directory and
 * send its file Uri. The host must forward resume, pause, destroy and activity results. The
 * context must be an Activity, and an ActionBarActivity for the VK dialog.
 */
package com.ixritec.punchingbagfingersimulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class Sharer {

    Context context = null;
    Bitmap bitmap = null;
    int resource;
    /**
     * This scope is requested on every VKSdk.authorize call, both on a first share and when a
     * token expires.
     */
    private static final String[] sMyScope = new String[]{
            "wall",
            "photos",
            "nohttps",
    };
    /**
     * text, title, url, bitmap and resource hold the pending VK post so it survives the
     * authorization round-trip.
     */
    String text;
    String title;
    String url;
    String folder = "";

    /**
     * The context is cast to Activity, so only an Activity may be passed. VKSdk.initialize
     * registers sdkListener with the given app id.
     */
    public Sharer(Context context, String key, String folder) {

        this.folder = folder;
        this.context = context;
        VKUIHelper.onCreate((Activity) context);
        VKSdk.initialize(sdkListener, key);
    }

    public void shareVk(String title, String salute, String description, String link, Bitmap image) {
        if (image != null) {
            bitmap = image;
            text = salute + " " +  description + " " + link;
            this.title = title;
            this.url = link;
            postVKWall();
        }
    }

    public void shareVk(String title, String salute, String description, String link, int resource) {
        // Clearing bitmap makes postVKWall decode the drawable resource instead.
        bitmap = null;
        this.resource = resource;
        text = salute + " " +  description + " " + link;
        this.title = title;
        this.url = link;
        postVKWall();
    }

    public void shareInstagram(String title, String salute, String description, String link, Bitmap image) {
        if (image != null) {
            // The folder name comes from the constructor. mkdirs' result is ignored, so a missing
            // directory shows up as the FileNotFoundException below.
            File shareFilesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            shareFilesDirectory.mkdirs();
            // A millisecond timestamp names each file, so two shares in the same millisecond write
            // the same file.
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(shareFilesDirectory, mPath);

            OutputStream fout = null;
            try {
                fout = new FileOutputStream(imageFile);

                // The stream is flushed and closed before the Uri is sent, so the receiving app
                // reads a complete JPEG.
                image.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();

                Uri imageUri = Uri.fromFile(imageFile);
                // This caption starts with the title, unlike the VK text.
                createInstagramIntent(imageUri, title + " " +  salute + " " +  description + " " + link);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This second close covers the paths where an exception skipped the first one;
                // closing an already closed FileOutputStream has no effect.
                if (fout != null) try { fout.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    public void shareTwitter(String title, String salute, String description, String link, Bitmap image) {
        if (image != null) {
            File shareFilesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            shareFilesDirectory.mkdirs();
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(shareFilesDirectory, mPath);

            OutputStream fout = null;
            try {
                fout = new FileOutputStream(imageFile);

                image.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();

                Uri imageUri = Uri.fromFile(imageFile);
                // Same save-then-send steps as shareInstagram, but the file goes to
                // createTwitterIntent.
                createTwitterIntent(imageUri, title + " " +  salute + " " +  description + " " + link);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fout != null) try { fout.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    public void shareTwitter(String title, String salute, String description, String link) {

        // A text-only share writes no file.
        createTwitterIntentText(title + " " +  salute + " " +  description + " " + link);

    }

    public void shareImage(String title, String salute, String description,String link, Bitmap image) {
        if (image != null) {
            File shareFilesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + folder + "/");
            shareFilesDirectory.mkdirs();
            String mPath = "s_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File imageFile = new File(shareFilesDirectory, mPath);

            OutputStream fout = null;
            try {
                fout = new FileOutputStream(imageFile);

                image.compress(Bitmap.CompressFormat.JPEG, 80, fout);

                fout.flush();
                fout.close();

                Uri imageUri = Uri.fromFile(imageFile);
                createShareIntent(imageUri, title + " " +  salute + " " +  description + " " + link);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fout != null) try { fout.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    private void postVKWall() {
        // false means no usable token. authorize starts the login, and the post is retried from
        // onReceiveNewToken using the fields saved by the share call.
        if (!VKSdk.wakeUpSession()) {
            VKSdk.authorize(sMyScope);
        }else{

            VKShareDialog sh = new VKShareDialog();
            // Both branches upload the image as PNG, whatever its source.
            if(bitmap != null) {
                sh.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(bitmap, VKImageParameters.pngImage())
                });
            }else{
                sh.setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(BitmapFactory.decodeResource(context.getResources(),
                                resource), VKImageParameters.pngImage())
                });
            }
            // Completion and cancel callbacks do nothing.
            sh.setText(text).setAttachmentLink(title,url)
                    .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                        @Override
                        public void onVkShareComplete(int postId) {
                        }
                        @Override
                        public void onVkShareCancel() {
                        }
                    }).show(((ActionBarActivity)context).getSupportFragmentManager(), "VK_SHARE_DIALOG");
        }
    }

    private void createInstagramIntent(Uri uri, String caption) {
        boolean available = false;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);

        // Searches the apps that accept this image intent for one whose package starts with the
        // prefix and pins the intent to it; otherwise a chooser lets the user pick.
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                share.setPackage(info.activityInfo.packageName);
                available = true;
                break;
            }
        }

        if (available) {
            context.startActivity(share);
        } else {
            context.startActivity(Intent.createChooser(share, "Share to"));
        }

    }

    private void createTwitterIntent(Uri uri, String caption) {
        boolean available = false;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);

        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                available = true;
                break;
            }
        }

        if (available) {
            context.startActivity(share);
        } else {
            // The web fallback carries only the caption, not the image. '#' becomes %23 so it is
            // not read as a URL fragment.
            String twitterAddr = "https://twitter.com/intent/tweet?text=" + caption.replace("#","%23");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(twitterAddr));
            context.startActivity(intent);
        }

    }

    private void createTwitterIntentText(String caption) {
        boolean available = false;

        Intent share = new Intent(Intent.ACTION_SEND);

        // No MIME type is set here, unlike the image variants.
        share.putExtra(Intent.EXTRA_TEXT, caption);

        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(share, 0);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter.android")) {
                share.setPackage(info.activityInfo.packageName);
                available = true;
                break;
            }
        }

        if (available) {
            context.startActivity(share);
        } else {
            String twitterAddr = "https://twitter.com/intent/tweet?text=" + caption.replace("#","%23");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(twitterAddr));
            context.startActivity(intent);
        }

    }

    private void createShareIntent(Uri uri, String caption) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, caption);

        // No package or chooser is set, so the system resolves which app handles the intent.
        context.startActivity(share);
    }

    public void onResume() {
        if(context != null) VKUIHelper.onResume((Activity)context);
    }

    public void onPause() {
        if(context != null) VKUIHelper.onResume((Activity)context);
    }

    public void onDestroy() {
        if(context != null) VKUIHelper.onDestroy((Activity)context);
    }

    /**
     * Lets the SDK finish its login flow from the returned activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VKUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * VKSdk.initialize receives it.
     */
    private final VKSdkListener sdkListener = new VKSdkListener() {
        @Override
        public void onCaptchaError(VKError captchaError) {
        }
        @Override
        public void onTokenExpired(VKAccessToken expiredToken) {
            // An expired token triggers a new authorization with the same scope.
            VKSdk.authorize(sMyScope);
        }
        @Override
        public void onAccessDenied(VKError authorizationError) {
        }
        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            // Retries the pending post after 200 ms instead of immediately.
            vkHandler.postDelayed(vkRunnable,200);
        }
        @Override
        public void onAcceptUserToken(VKAccessToken token) {
        }
    };

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs Sharer, here the
     * activity's main thread in onCreate.
     */
    private Handler vkHandler = new Handler();
    private Runnable vkRunnable = new Runnable() {
        public void run() {
            Sharer.this.postVKWall();
        }
    };

}

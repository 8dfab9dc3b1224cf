// Stand-in for the VK SDK's share dialog (VK sign-in, not served here): shows the text, link and pictures, posts nothing.
package com.vk.sdk.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    private VKUploadImage[] mImages;
    private String mText;
    private String mLink;

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        mImages = images;
        return this;
    }

    public VKShareDialog setText(String text) {
        mText = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String url) {
        mLink = url;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        // Nothing is posted, so the listener is never called.
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stub builds a bare list, the text and link first and one ImageView per picture,
        // with no send button, while the VK SDK dialog offers a button that posts the text and
        // uploads the pictures.
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(getActivity());
        text.setText(mText + "\n" + mLink);
        layout.addView(text);
        if (mImages != null) {
            for (VKUploadImage image : mImages) {
                ImageView view = new ImageView(getActivity());
                view.setImageBitmap(image.mImageData);
                layout.addView(view);
            }
        }
        return layout;
    }

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }
}

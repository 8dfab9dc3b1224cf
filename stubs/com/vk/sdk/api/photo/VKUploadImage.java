// Stand-in for the VK SDK's image to upload (VK sign-in, not served here).
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap mImageData;

    public VKUploadImage(Bitmap data, VKImageParameters params) {
        mImageData = data;
    }
}

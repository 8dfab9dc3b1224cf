// Stand-in for the VK SDK's upload image parameters (VK sign-in, not served here).
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}

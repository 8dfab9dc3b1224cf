// Stand-in for the VK SDK's session (VK sign-in, not served here): authorize grants a token at once, over no network.
package com.vk.sdk;

public class VKSdk {
    private static VKSdkListener sListener;
    private static VKAccessToken sAccessToken;

    public static void initialize(VKSdkListener listener, String appId) {
        sListener = listener;
        // No session is stored between starts.
        sAccessToken = null;
    }

    public static boolean wakeUpSession() {
        return sAccessToken != null;
    }

    public static void authorize(String... scope) {
        // Here no login screen opens, unlike the real SDK.
        sAccessToken = new VKAccessToken();
        sListener.onReceiveNewToken(sAccessToken);
    }
}

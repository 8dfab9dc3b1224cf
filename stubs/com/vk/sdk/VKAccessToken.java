// Stand-in for the VK SDK's access token (VK sign-in, not served here).
package com.vk.sdk;

public class VKAccessToken {
}

// Stand-in for the VK SDK's VKError (VK sign-in, not served here).
package com.vk.sdk.api;

public class VKError {
}

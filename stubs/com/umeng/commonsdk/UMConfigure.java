package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which no registry here serves. It only records that the app
 * asked for analytics; nothing is sent anywhere.
 */
public final class UMConfigure {
    public static int initCount;
    public static int deviceType;
    public static String pushSecret;

    public static void init(Context context, int deviceType, String pushSecret) {
        initCount++;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}

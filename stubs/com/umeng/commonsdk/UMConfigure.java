package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for the analytics SDK's start call: nothing is collected or sent. */
public final class UMConfigure {
    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}

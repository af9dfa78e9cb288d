package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Stand-in for the analytics SDK's page and event calls: nothing is recorded or sent. */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}

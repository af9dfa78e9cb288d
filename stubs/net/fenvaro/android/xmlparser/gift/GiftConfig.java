package net.fenvaro.android.xmlparser.gift;

import android.content.Context;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the promotion SDK's gift texts and switch (also written
 * app.promotion.config.GiftConfig). It has no translated titles or descriptions, so the texts
 * the promoted app came with are shown; gifts are off.
 */
public final class GiftConfig {
    private GiftConfig() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static Map<String, String> getTitleMap(Context context) {
        return Collections.emptyMap();
    }

    public static Map<String, String> getDescriptionMap(Context context) {
        return Collections.emptyMap();
    }

    public static void setTitle(TextView view, Map<String, String> titles, String title, String fallback) {
        String text = titles.get(title);
        view.setText(text != null ? text : fallback);
    }

    public static void setDescription(TextView view, Map<String, String> descriptions, String subtitle, String buttonText) {
        String text = descriptions.get(subtitle);
        view.setText(text != null ? text : subtitle);
    }
}

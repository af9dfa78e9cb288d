/*
 * One-method check that accepts or rejects a JSONObject, with a Context available.
 */
package sticker.callback;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface StickerFilter {
    boolean accept(JSONObject obj, Context context);
}

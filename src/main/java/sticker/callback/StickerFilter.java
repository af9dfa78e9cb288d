package sticker.callback;

import android.content.Context;

import c.d.a.e;

public interface StickerFilter {
    /**
     * Implementations return true to accept obj; context is passed in with every call.
     */
    boolean accept(e obj, Context context);
}

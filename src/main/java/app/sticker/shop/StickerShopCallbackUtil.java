package app.sticker.shop;

import android.util.Log;

import app.sticker.shop.callback.ActionProvider;

/**
 * Builds the shop's ActionProvider by reflection from a class name, so nothing here links to that
 * class at compile time.
 */
public final class StickerShopCallbackUtil {

    /**
     * Returns null when the class cannot be found, instantiated or accessed, so callers must
     * handle null. The class needs an accessible no-argument constructor.
     */
    public static ActionProvider createCallback() {
        try {
            Class<?> aClass = Class.forName("c.a.b.a.c.h.b");
            Object callback = aClass.newInstance();
            return (ActionProvider) callback;
        } catch (ClassNotFoundException e) {
            Log.e("StickerShopCallbackUtil", "ClassNotFoundException  " + e.getMessage());
        } catch (InstantiationException e) {
            Log.e("StickerShopCallbackUtil", "InstantiationException  " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e("StickerShopCallbackUtil", "IllegalAccessException  " + e.getMessage());
        }
        return null;
    }
}

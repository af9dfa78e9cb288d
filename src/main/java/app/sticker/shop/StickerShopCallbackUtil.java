package app.sticker.shop;

import app.startup.ActionDispatcher;
import app.sticker.shop.callback.ActionProvider;

/**
 * Builds the shop's ActionProvider: the app's own picker bridge.
 */
public final class StickerShopCallbackUtil {

    /**
     * Never null here; callers still check, as other hosts may have no bridge.
     */
    public static ActionProvider createCallback() {
        return ActionDispatcher::new;
    }
}

package app.sticker.shop.callback;

import app.startup.ActionDispatcher;

/**
 * Hands the shops the host's navigation bridge.
 */
public interface ActionProvider {
    ActionDispatcher getDispatcher();
}

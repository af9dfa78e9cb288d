package app.sticker.shop.callback;

import app.startup.ActionDispatcher;

/**
 * Hands the shops the host's navigation bridge.
 */
public interface ActionProvider {
    ActionDispatcher getDispatcher();

    /**
     * Runs the host's follow-up once a picture is saved; a host with none does nothing.
     */
    default void perform() {
    }
}

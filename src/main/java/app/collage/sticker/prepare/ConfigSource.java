/*
 * Declares no methods and is used only as a marker type that ShopConfigManager implements.
 */
package app.collage.sticker.prepare;

public interface ConfigSource {
}

/*
 * Declares no methods. The sticker task only null-checks the instance it receives.
 */
package app.collage.sticker.prepare;

public interface StickerListener {
}

/*
 * Declares no methods. The splicing task only checks whether one was passed.
 */
package app.collage.sticker.prepare;

public interface SplicingListener {
}

/*
 * Declares one no-argument method, release(), that implementers supply.
 */
package app.collage.sticker.callback;

public interface Clearable {
    void release();
}

/*
 * Declares one no-argument method, refresh(), for implementers to supply.
 */
package app.collage.sticker.callback;

public interface Refreshable {

    void refresh();


}

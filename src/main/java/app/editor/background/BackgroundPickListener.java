/*
 * Callback that receives a chosen BackgroundItem.
 */
package app.editor.background;

public interface BackgroundPickListener {

    void onBackgroundChosen(BackgroundItem background);
}

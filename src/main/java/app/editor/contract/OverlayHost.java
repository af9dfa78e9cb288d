package app.editor.contract;

/**
 * A panel laid over the editor (the save panel). Layers ask it to redraw its menu after they
 * close a panel of their own; an overlay without a menu has nothing to redraw.
 */
public interface OverlayHost {

    default void refreshMenu() {
    }
}

package app.editor.contract;

/**
 * Hears a free-collage picture being picked or let go and the free layout's ratio changing.
 */
public interface FreeElementListener {
}

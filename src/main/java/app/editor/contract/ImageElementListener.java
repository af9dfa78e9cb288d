package app.editor.contract;

/**
 * Hears a collage picture being picked, let go or long-pressed (the parts' element menu host).
 */
public interface ImageElementListener {
}

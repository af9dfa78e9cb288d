package app.editor.contract;

/**
 * Declares no methods.
 */
public interface SelectionListener {
}

package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getAdjustProvider.
 */
public interface AdjustProvider {

}

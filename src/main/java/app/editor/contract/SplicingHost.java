package app.editor.contract;

/**
 * Declares no methods. EditorScreen hands it out through getFilterPanel.
 */
public interface SplicingHost {


}

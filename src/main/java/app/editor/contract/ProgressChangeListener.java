package app.editor.contract;

/**
 * A slider's value, as the user or the code moves it.
 */
public interface ProgressChangeListener {
    void onProgressChanged(int progress, boolean fromUser);
}

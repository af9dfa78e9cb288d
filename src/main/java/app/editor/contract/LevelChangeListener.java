package app.editor.contract;

/**
 * A level picked on a panel's slider (the single image's blur level).
 */
public interface LevelChangeListener {
    void onLevelChanged(int level, boolean fromUser);
}

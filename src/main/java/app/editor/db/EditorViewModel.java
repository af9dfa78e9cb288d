/*
 * AndroidViewModel that exposes the StickerDao of a process-wide EditorDatabaseHolder, creating
 * that holder from the Application on the first request and reusing it afterwards.
 */
package app.editor.db;

import android.app.Application;

public class EditorViewModel extends androidx.lifecycle.AndroidViewModel {
    public EditorViewModel(Application application) {
        super(application);
    }

    public StickerDao getStickerDao() {
        Application application = getApplication();
        if (EditorDatabaseHolder.instance == null && application != null) {
            EditorDatabaseHolder.instance = new EditorDatabaseHolder(application);
        }
        return EditorDatabaseHolder.instance.getStickerDao();
    }
}

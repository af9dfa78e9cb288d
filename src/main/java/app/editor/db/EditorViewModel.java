package app.editor.db;

import android.app.Application;

public class EditorViewModel extends g.q.a {
    public EditorViewModel(Application application) {
        super(application);
    }

    public StickerDao getStickerDao() {
        Application application = this.c_4;
        // Builds the shared holder on first use, and later calls reuse it whatever the
        // application.
        if (EditorDatabaseHolder.instance == null && application != null) {
            EditorDatabaseHolder.instance = new EditorDatabaseHolder(application);
        }
        return EditorDatabaseHolder.instance.getStickerDao();
    }
}

/*
 * Keeps a reference to the editor activity for use as an EditorScrollView scroll listener, and
 * declares no methods of its own.
 */
package app.collage.layer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;

public class EditorScrollListener implements EditorScrollView.ScrollListener {
    public final PhotoEditorActivity activity;

    public EditorScrollListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }
}

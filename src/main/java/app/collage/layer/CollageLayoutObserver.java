/*
 * Reacts to a non-empty LayoutSource by building a new CollageLayer from the EditorLayout at index
 * 0 and storing it as the activity's adjustPanel. The activity's image URIs are copied into the
 * layer and paired by index with the layout's shapes. Each shape is reset and wrapped in a
 * CollageElement that carries its URI. The finished layer gets the activity's tool listener and is
 * added to the layer manager, so each non-empty emission adds a fresh layer.
 */
package app.collage.layer;

import android.net.Uri;
import android.view.InflateException;

import androidx.lifecycle.Observer;

import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.Shape;
import app.editor.poster.CollageLayer;
import app.editor.shape.CollageElement;
import app.editor.data.LayoutSource;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class CollageLayoutObserver implements Observer {
    public final PhotoEditorActivity activity;

    public CollageLayoutObserver(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        LayoutSource layoutSource = (LayoutSource) obj;
        // A null or empty source returns at once and leaves every activity field as it was.
        if (layoutSource == null || layoutSource.size() <= 0) {
            return;
        }
        this.activity.blurListeners = layoutSource;
        EditorLayout editorLayout = (EditorLayout) layoutSource.valueAt(0);
        this.activity.adjustPanel = new CollageLayer(this.activity, this.activity.editSession);
        this.activity.adjustPanel.setLayout(editorLayout);
        CollageLayer collageLayer = this.activity.adjustPanel;
        ArrayList<Uri> arrayList = this.activity.imageUris;
        // Clearing before copying makes the layer hold exactly the activity's URIs in order, so
        // three picked images give an imageUris of size 3.
        collageLayer.imageUris.clear();
        collageLayer.imageUris.addAll(arrayList);
        EditorLayout editorLayout2 = collageLayer.layout;
        if (editorLayout2 != null) {
            List list = editorLayout2.shapes;
            int size = collageLayer.imageUris.size();
            // Shapes and images must match in count. A layout with 4 shapes and 3 images throws
            // InflateException out of onChanged before any element is created or the layer is
            // added.
            if (list.size() != size) {
                throw new InflateException("deSerialize CollageLayer failed:[Shape.size != element.Size]");
            }
            for (int i = 0; i < size; i++) {
                Shape shape = (Shape) list.get(i);
                shape.reset();
                CollageElement collageElement = new CollageElement(collageLayer, shape);
                collageElement.uri = collageLayer.imageUris.get(i);
                collageLayer.elements.add(collageElement);
            }
        }
        CollageLayer collageLayer2 = this.activity.adjustPanel;
        collageLayer2.toolbarListener = this.activity.toolListener;
        // The listener is set before addLayer, so the layer already has it when the manager takes
        // it.
        this.activity.layerManager.addLayer(collageLayer2);
    }
}

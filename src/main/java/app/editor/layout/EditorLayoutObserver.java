/*
 * Casts each emitted value to a source of editor layouts and stores it in the target live data;
 * because it uses setValue, it has to run on the main thread.
 */
package app.editor.layout;

import app.collage.layer.shape.EditorLayout;
import app.editor.data.LayoutSource;

import androidx.lifecycle.MutableLiveData;

public class EditorLayoutObserver implements io.reactivex.functions.Consumer<Object> {

    public final MutableLiveData target;

    public EditorLayoutObserver(LayoutViewModel viewModel, MutableLiveData target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        LayoutSource<EditorLayout> source = (LayoutSource<EditorLayout>) o;
        target.setValue(source);
    }
}

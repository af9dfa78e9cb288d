/*
 * Casts each emitted value to a source of free layouts and stores it in the target live data with
 * setValue, which has to happen on the main thread.
 */
package app.editor.layout;

import app.editor.data.LayoutSource;
import app.collage.layer.free.FreeLayout;

import androidx.lifecycle.MutableLiveData;

public class FreeLayoutObserver implements io.reactivex.functions.Consumer<Object> {

    public final MutableLiveData target;

    public FreeLayoutObserver(LayoutViewModel viewModel, MutableLiveData target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        LayoutSource<FreeLayout> source = (LayoutSource<FreeLayout>) o;
        target.setValue(source);
    }
}

/*
 * Casts each emitted value to a source of poster layouts and stores it in the target live data
 * with setValue, which has to run on the main thread.
 */
package app.editor.layout;

import app.editor.data.LayoutSource;
import app.collage.layer.poster.PosterLayout;

import androidx.lifecycle.MutableLiveData;

public class PosterLayoutObserver implements io.reactivex.functions.Consumer<Object> {

    public final MutableLiveData target;

    public PosterLayoutObserver(LayoutViewModel viewModel, MutableLiveData target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        LayoutSource<PosterLayout> source = (LayoutSource<PosterLayout>) o;
        target.setValue(source);
    }
}

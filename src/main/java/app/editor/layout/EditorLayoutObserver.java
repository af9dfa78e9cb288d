package app.editor.layout;

import app.editor.collage.EditorLayout;
import app.editor.data.LayoutSource;

import g.q.t;

/**
 * Passes each emitted source, which may be null, to target unchanged. The cast is unchecked.
 */
public class EditorLayoutObserver implements h.a.l.c_2 {

    public final t target;

    public EditorLayoutObserver(LayoutViewModel viewModel, t target) {
        this.target = target;
    }

    @Override
    public void a(Object o) {
        LayoutSource<EditorLayout> source = (LayoutSource<EditorLayout>) o;
        target.j(source);
    }
}

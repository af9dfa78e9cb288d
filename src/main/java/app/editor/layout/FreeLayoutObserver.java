package app.editor.layout;

import app.editor.data.LayoutSource;
import app.editor.free.FreeLayout;

import g.q.t;

/**
 * Hands each emitted free layout source, null included, to target as is.
 */
public class FreeLayoutObserver implements h.a.l.c_2 {

    public final t target;

    public FreeLayoutObserver(LayoutViewModel viewModel, t target) {
        this.target = target;
    }

    @Override
    public void a(Object o) {
        LayoutSource<FreeLayout> source = (LayoutSource<FreeLayout>) o;
        target.j(source);
    }
}

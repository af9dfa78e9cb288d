package app.editor.layout;

import app.editor.data.LayoutSource;
import app.editor.poster.PosterLayout;

import g.q.t;

/**
 * Hands each emitted poster layout source, null included, straight to target. The cast is
 * unchecked.
 */
public class PosterLayoutObserver implements h.a.l.c_2 {

    public final t target;

    public PosterLayoutObserver(LayoutViewModel viewModel, t target) {
        this.target = target;
    }

    @Override
    public void a(Object o) {
        LayoutSource<PosterLayout> source = (LayoutSource<PosterLayout>) o;
        target.j(source);
    }
}

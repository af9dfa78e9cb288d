package app.editor.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.crop.ImageRequest;
import c.f.a.t.h_2;

import java.util.concurrent.ExecutionException;

public class ThumbnailLoader extends ImageRequest<Drawable> {

    public Context context;

    public String source;
    public String category;
    /**
     * These defaults are always replaced by the constructor arguments.
     */
    public int radius = 5;
    public boolean isRound = false;

    public ThumbnailLoader(Context context, String category, String source, int radius, boolean isRound) {
        this.source = source;
        this.category = category;
        this.context = context;
        this.radius = radius;
        this.isRound = isRound;
    }

    /**
     * Waits for the image request's result. Returns null when it fails or is interrupted.
     */
    @Override
    public Drawable loadInBackground() {
        c.f.a.t.c_2 target;
        h_2 requestOptions;
        // A zero radius disables rounding even when isRound is true.
        if (radius != 0 && isRound) {
            h_2 options = h_2.G().s(500, 500);
            i.a.a.a.b transformation = new i.a.a.a.b(radius, 3);
            requestOptions = new h_2().B(transformation, true);
        } else {
            requestOptions = h_2.G().s(500, 500);
        }
        if ("photo".equals(category)) {
            target = c.f.a.c_2.f(context).g()
                    .T(source).G_2(requestOptions).W();

        } else {
            target = c.f.a.c_2.f(context).g()
                    .T(source).G_2(requestOptions).W();
        }

        try {
            // The cast assumes the target returned by W() yields a Drawable.
            return (Drawable) ((c.f.a.t.f_2) target).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }
}

package app.collage.layer.poster;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import app.crop.ImageRequest;

/**
 * Loads the background picture of a poster (an asset or the user's picture). The drawable goes to
 * target, the poster layer that asked for it.
 */
public class PosterItem extends ImageRequest<Drawable> {
    public final Context context;
    public final String path;

    public PosterItem(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** Null when the picture cannot be loaded. */
    @Override
    public Drawable loadInBackground() {
        try {
            return Glide.with(context).asDrawable().load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
}

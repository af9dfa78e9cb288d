package app.editor.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

import app.crop.ImageRequest;

/**
 * Loads the background picture of a splicing strip (an asset or the user's picture), at most
 * layoutWidth wide and maxHeight tall when those are set. The drawable goes to layer, the cover
 * layer that asked for it.
 */
public class SplicingBackgroundItem extends ImageRequest<Drawable> {
    public final Context context;
    public final String path;
    public float layoutWidth;
    public int maxHeight;

    public SplicingBackgroundItem(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** Null when the picture cannot be loaded. */
    @Override
    public Drawable loadInBackground() {
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable().load(path);
        if (layoutWidth > 0 && maxHeight > 0) {
            request = request.apply(new RequestOptions().override((int) layoutWidth, maxHeight));
        }
        try {
            return request.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
}

package app.collage.layer.free;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

import app.crop.ImageRequest;
import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Loads the picture behind a free collage: an asset or texture path as it is, or the user's own
 * picture (custom) blurred by radius. The drawable goes to the request's consumer, the background
 * layer.
 */
public class FreeEffectItem extends ImageRequest<Drawable> {
    public final Context context;
    public final Object source;
    public final int radius;
    public final boolean custom;

    public FreeEffectItem(Context context, Uri uri, int radius, boolean custom) {
        this(context, (Object) uri, radius, custom);
    }

    public FreeEffectItem(Context context, String path, int radius, boolean custom) {
        this(context, (Object) path, radius, custom);
    }

    private FreeEffectItem(Context context, Object source, int radius, boolean custom) {
        this.context = context;
        this.source = source;
        this.radius = radius;
        this.custom = custom;
    }

    /** Null when the picture cannot be loaded. */
    @Override
    public Drawable loadInBackground() {
        RequestBuilder<Drawable> request = Glide.with(context).asDrawable().load(source);
        if (custom && radius > 0) {
            request = request.apply(RequestOptions.bitmapTransform(new BlurTransformation(radius, 3)));
        }
        try {
            return request.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }
}

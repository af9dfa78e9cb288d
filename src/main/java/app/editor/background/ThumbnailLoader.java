/*
 * Loads an image from source as a Drawable through Glide, bounded to 500 by 500 pixels and
 * optionally blurred, and blocks until it is ready, returning the result from loadInBackground.
 */
package app.editor.background;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.crop.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.concurrent.ExecutionException;

public class ThumbnailLoader extends ImageRequest<Drawable> {

    public Context context;

    public String source;
    public String category;
    /**
     * The default of 5 is always replaced by the constructor argument.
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

    @Override
    public Drawable loadInBackground() {
        FutureTarget<Drawable> target;
        RequestOptions requestOptions;
        // Blur applies only when both hold: radius 5 with isRound true adds BlurTransformation(5,
        // 3), while radius 0 or isRound false loads unblurred.
        if (radius != 0 && isRound) {
            RequestOptions options = RequestOptions.noTransformation().override(500, 500);
            BlurTransformation transformation = new BlurTransformation(radius, 3);
            requestOptions = options.transform(transformation);
        } else {
            requestOptions = RequestOptions.noTransformation().override(500, 500);
        }
        if ("photo".equals(category)) {
            target = Glide.with(context).asDrawable()
                    .load(source).apply(requestOptions).submit();

        } else {
            target = Glide.with(context).asDrawable()
                    .load(source).apply(requestOptions).submit();
        }

        try {
            // get() blocks the calling thread until Glide finishes or fails.
            return target.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Reached after a failed or interrupted load, so callers must handle null.
        return null;
    }
}

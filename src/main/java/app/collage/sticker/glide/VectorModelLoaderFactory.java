/*
 * Wraps the given context in one weak reference at construction and hands that same reference to
 * every VectorModelLoader it builds, so no loader keeps the context alive; teardown has nothing to
 * release.
 */
package app.collage.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.download.entity.ClickRecordEntity;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.lang.ref.WeakReference;

public class VectorModelLoaderFactory
        implements ModelLoaderFactory<ClickRecordEntity, Bitmap>
{
    public WeakReference<Context> contextRef;

    public VectorModelLoaderFactory(Context context)
    {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public ModelLoader<ClickRecordEntity, Bitmap> build(MultiModelLoaderFactory factory) {
        return new VectorModelLoader(contextRef);
    }

    @Override
    public void teardown() {
    }
}

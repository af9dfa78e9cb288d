package app.collage.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.download.entity.ClickRecordEntity;
import c.f.a.p.w.n_2;
import c.f.a.p.w.o_2;
import c.f.a.p.w.r;

import java.lang.ref.WeakReference;

public class VectorModelLoaderFactory
        implements o_2<ClickRecordEntity, Bitmap>
{
    public WeakReference<Context> contextRef;

    /**
     * The context is held weakly so the factory does not keep it alive. Every loader built shares
     * this one reference.
     */
    public VectorModelLoaderFactory(Context context)
    {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public n_2<ClickRecordEntity, Bitmap> b(r factory) {
        // The factory argument is not used.
        return new VectorModelLoader(contextRef);
    }
}

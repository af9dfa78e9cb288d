package app.collage.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.download.entity.ClickRecordEntity;
import c.f.a.p.p;
import c.f.a.p.w.n_2;
import c.f.a.u.e;

import java.lang.ref.WeakReference;

/**
 * Builds a VectorBitmapLoader for each entity and accepts every entity, vector or not.
 */
public class VectorModelLoader
        implements n_2<ClickRecordEntity, Bitmap> {

    public WeakReference<Context> contextRef;


    public VectorModelLoader(WeakReference<Context> weakReference) {
        contextRef = weakReference;
    }

    @Override
    public n_2.a<Bitmap> b(ClickRecordEntity stickerStateEntity, int width, int height, p options) {
        // The requested width, height and options are ignored, because the size comes from the
        // drawable bounds.
        return new n_2.a<>(new e(stickerStateEntity.id), new VectorBitmapLoader(contextRef, stickerStateEntity));
    }

    @Override
    public boolean a(ClickRecordEntity stickerStateEntity) {
        // Non-vector entities are also accepted, and VectorBitmapLoader loads nothing for them.
        return true;
    }
}

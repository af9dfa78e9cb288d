/*
 * Gives Glide one VectorBitmapLoader per sticker record, keyed by the record's id through
 * ObjectKey so cached bitmaps are reused for the same id. It accepts every record, ignores the
 * requested width, height and options, and passes its own weak context reference to each fetcher.
 */
package app.collage.sticker.glide;

import android.content.Context;
import android.graphics.Bitmap;

import app.download.entity.ClickRecordEntity;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.lang.ref.WeakReference;

public class VectorModelLoader
        implements ModelLoader<ClickRecordEntity, Bitmap> {

    public WeakReference<Context> contextRef;


    public VectorModelLoader(WeakReference<Context> weakReference) {
        contextRef = weakReference;
    }

    @Override
    public ModelLoader.LoadData<Bitmap> buildLoadData(ClickRecordEntity stickerStateEntity, int width, int height, Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(stickerStateEntity.id), new VectorBitmapLoader(contextRef, stickerStateEntity));
    }

    @Override
    public boolean handles(ClickRecordEntity stickerStateEntity) {
        return true;
    }
}

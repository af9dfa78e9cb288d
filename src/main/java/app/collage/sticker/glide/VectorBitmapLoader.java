/*
 * Opens a sticker record's thumbPath from the app assets, builds a Drawable from it with
 * VectorXmlDrawable and draws it onto a new bitmap sized to the drawable's bounds, then reports
 * the bitmap or the error to Glide's callback. The context comes through a weak reference handed
 * over by VectorModelLoader, which creates one fetcher per request. The whole load runs
 * synchronously inside loadData and the asset stream closes before it returns, so cancel and
 * cleanup have nothing to do.
 */
package app.collage.sticker.glide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import app.download.entity.ClickRecordEntity;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetcher that renders a sticker's vector XML asset into a bitmap. Only entities with isSvg set
 * produce a result.
 */
public class VectorBitmapLoader
        implements DataFetcher<Bitmap>
{

    public final ClickRecordEntity model;
    /**
     * Held weakly so a pending load does not keep the context alive; once the reference is
     * cleared, loadData does nothing.
     */
    public WeakReference<Context> contextRef;

    public VectorBitmapLoader(WeakReference<Context> weakReference, ClickRecordEntity stickerStateEntity)
    {
        model = stickerStateEntity;
        contextRef = weakReference;
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public void cleanup() {}

    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the bitmap was produced from data already on the device.
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {}

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super Bitmap> callback) {
        Context context;
        WeakReference<Context> weakReference = contextRef;
        if (weakReference != null && (context = weakReference.get()) != null) {
            AssetManager assetManager = context.getAssets();
            if (model.isSvg) {
                try (InputStream open = assetManager.open(model.thumbPath)) {
                    // Parse the vector XML asset and render it into a bitmap of its bounds
                    XmlPullParser newPullParser = Xml.newPullParser();
                    // A null encoding asks the pull parser to detect the encoding itself.
                    newPullParser.setInput(open, null);
                    Drawable drawable = VectorXmlDrawable.create(newPullParser);
                    Rect copyBounds = drawable.copyBounds();
                    // ARGB_8888 takes 4 bytes per pixel, so bounds of 96 by 96 give a bitmap of
                    // 36,864 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(copyBounds.width(), copyBounds.height(), Bitmap.Config.ARGB_8888);
                    drawable.draw(new Canvas(bitmap));
                    callback.onDataReady(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                }
            }
        }
    }
}

package app.collage.sticker.glide;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import app.download.entity.ClickRecordEntity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetcher that renders a sticker's vector XML asset into a bitmap. Only entities with isVector set
 * produce a result.
 */
public class VectorBitmapLoader
        implements c.f.a.p.u.d<Bitmap>
{

    public final ClickRecordEntity model;
    public WeakReference<Context> contextRef;

    public VectorBitmapLoader(WeakReference<Context> weakReference, ClickRecordEntity stickerStateEntity)
    {
        model = stickerStateEntity;
        contextRef = weakReference;
    }

    @Override
    public Class<Bitmap> a() {
        return Bitmap.class;
    }

    @Override
    public void b() {}

    @Override
    public c.f.a.p.a d() {
        // Reported as local because the data comes from the app's own assets.
        return c.f.a.p.a.LOCAL;
    }

    @Override
    public void cancel() {}

    @Override
    public void e(c.f.a.h_2 priority, c.f.a.p.u.d.a<? super Bitmap> callback) {
        Context context;
        WeakReference<Context> weakReference = contextRef;
        // Nothing is loaded when no reference was given or the context has been collected.
        if (weakReference != null && (context = weakReference.get()) != null) {
            AssetManager assetManager = context.getAssets();
            if (model.isVector) {
                try {
                    // Parse the vector XML asset and render it into a bitmap of its bounds
                    InputStream open = assetManager.open(model.path);
                    XmlPullParser newPullParser = Xml.newPullParser();
                    // A null encoding lets the parser detect it from the document itself.
                    newPullParser.setInput(open, null);
                    Drawable drawable = c.i.a.a.c_2.b(newPullParser, true);
                    Rect copyBounds = drawable.copyBounds();
                    // The bitmap takes the drawable's bounds as its size, e.g. 96x96 bounds give a
                    // 96x96 ARGB_8888 bitmap of 36,864 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(copyBounds.width(), copyBounds.height(), Bitmap.Config.ARGB_8888);
                    drawable.draw(new Canvas(bitmap));
                    callback.f(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read failures and parse failures both go to the callback as the load
                    // failure.
                    callback.c(e);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    callback.c(e);
                }
            }
        }
    }
}

/*
 * Holds process-wide state for the sticker prepare code: a lazily created single instance, the
 * application context the parser tasks read, and a string cache. Building it with a context also
 * registers a Glide loader for sticker records.
 */
package app.collage.sticker.prepare;

import android.content.Context;
import android.graphics.Bitmap;

import app.collage.sticker.glide.VectorModelLoaderFactory;
import app.download.entity.ClickRecordEntity;

import com.bumptech.glide.Glide;

import app.sticker.adapter.ShopBaseListener;

import java.util.HashMap;

public class ShopConfigManager implements StickerListener, ShopBaseListener, ConfigSource, SplicingListener {
    public static ShopConfigManager instance;
    /**
     * Null until the constructor receives a non-null context. The parser tasks return early
     * without it.
     */
    public static Context appContext;
    public static HashMap<String, String> configCache;

    public ShopConfigManager(Context context) {
        if(context!=null){
            appContext = context.getApplicationContext();
            // Stickers stored as vector XML assets (isSvg) load through this loader.
            Glide.get(appContext).getRegistry().prepend(ClickRecordEntity.class, Bitmap.class,
                    new VectorModelLoaderFactory(appContext));
        }
        configCache = new HashMap<>();
    }

    public static ShopConfigManager getInstance(Context context) {
        // Not synchronized, and the context is used only on the first call.
        if (instance == null) {
            instance = new ShopConfigManager(context);
        }
        return instance;
    }
}

/*
 * Glide module that, in registerComponents, passes the ShopItem and Drawable classes together with
 * a SelectCallbackHolder built from the given context to registry.a.
 */
package gallery.photo.albums.collage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b_2;
import com.bumptech.glide.r_2;
import com.fenvaro.photos.gallery.common.lib.ui.album.SelectCallbackHolder;

import module.BaseGlideModule;

import v4.ShopItem;

public class StickerModel extends BaseGlideModule {
    @Override
    public final void registerComponents(Context context, b_2 glide, r_2 registry) {
        registry.a(ShopItem.class, Drawable.class, new SelectCallbackHolder(context));
    }
}

package app.crop.source;

import android.net.Uri;

import java.util.HashMap;

/**
 * One edit history per image, made on first use.
 */
public class ElementResolver {
    public final HashMap<Uri, ElementStore> stores = new HashMap<>();

    public ElementStore resolve(Uri uri) {
        ElementStore store = stores.get(uri);
        if (store == null) {
            store = new ElementStore(uri);
            stores.put(uri, store);
        }
        return store;
    }
}

/*
 * Reads the poster-layout JSON asset for one id, parses each entry of its Layout array into a
 * poster layout keyed by its id, and emits the collection to the subscriber once. A missing asset
 * manager, a read failure, a null root or an absent Layout array each lead to an empty collection
 * instead of an error. Entries that throw JSONException are logged and skipped. The emitter is
 * never completed.
 */
package app.editor.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.collage.layer.EditorUtils;
import app.editor.data.LayoutSource;
import app.collage.layer.poster.PosterLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads poster layouts from editor_poster/layout<id>.json through the view model's application. For
 * example, id 7 opens editor_poster/layout7.json.
 */
public class PosterLayoutLoader implements io.reactivex.ObservableOnSubscribe<LayoutSource<PosterLayout>> {

    /**
     * Read on every subscription to reach the application, and through it the asset manager.
     */
    public final LayoutViewModel viewModel;
    public final int layoutId;

    public PosterLayoutLoader(LayoutViewModel viewModel, int layoutId) {
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<LayoutSource<PosterLayout>> emitter) {
        Context context;
        // If the application is null, nothing is emitted at all.
        if ((context = viewModel.getApplication()) != null) {
            AssetManager assets = context.getAssets();
            LayoutSource<PosterLayout> layouts;
            if (assets != null) {
                String path = "editor_poster/layout" + layoutId + ".json";
                // try-with-resources closes the stream after parsing, or when an IOException
                // leaves the block.
                try (InputStream stream = assets.open(path)) {
                    String json;
                    try {
                        // Decodes as UTF-8; if the Commons IO class is absent at runtime, the
                        // manual copy loop below is used instead.
                        json = org.apache.commons.io.IOUtils.toString(stream, "UTF-8");
                    } catch (NoClassDefFoundError error) {
                        // fall back to copying the stream by hand
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];
                        while (true) {
                            int read = stream.read(chunk);
                            if (read == -1) {
                                break;
                            }
                            buffer.write(chunk, 0, read);
                        }
                        // This fallback decodes with the platform's default charset.
                        json = buffer.toString();
                    }
                    // A null root falls through to the empty-collection case further down.
                    com.alibaba.fastjson.JSONObject root = com.alibaba.fastjson.JSON.parseObject(json);
                    if (root != null) {
                        com.alibaba.fastjson.JSONArray jsonArray = root.getJSONArray("Layout");
                        if (jsonArray != null) {
                            layouts = new LayoutSource<>();
                            int size = jsonArray.size();
                            for (int i = 0; i < size; i++) {
                                try {
                                    // Each entry is parsed on its own; a JSONException drops only
                                    // that entry, and a null result is left out.
                                    PosterLayout layout = EditorUtils.parseLayerGroup(jsonArray.getJSONObject(i));
                                    if (layout != null) {
                                        layouts.put(layout.id, layout);
                                    }
                                } catch (com.alibaba.fastjson.JSONException e) {
                                    Log.e("PosterHelper", e.getMessage());
                                }
                            }
                        } else {
                            layouts = null;
                        }
                    } else {
                        layouts = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    layouts = null;
                }
            } else {
                layouts = null;
            }
            // All failure branches set layouts to null, and this turns them into an empty
            // collection so that subscribers never receive null.
            if (layouts == null) {
                layouts = new LayoutSource<>();
            }
            // This is the only emission, and onComplete is not called.
            emitter.onNext(layouts);
        }
    }
}

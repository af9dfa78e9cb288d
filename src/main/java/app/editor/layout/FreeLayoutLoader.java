/*
 * Reads one JSON asset of free layouts, parses each entry of its Layout array into a layout keyed
 * by its id, and emits the resulting collection to the subscriber once. A missing asset manager,
 * an unreadable file, a null root object or an absent Layout array all produce an empty collection
 * rather than an error. Individual entries that fail to parse are logged and skipped, so one bad
 * entry does not lose the rest. The emitter is never completed, so a subscriber receives at most
 * one value and no completion signal.
 */
package app.editor.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.collage.layer.EditorUtils;
import app.editor.data.LayoutSource;
import app.collage.layer.free.FreeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads free layouts from editor_free/layout<id>.json through the view model's application. It mirrors
 * loadLayout, but uses a different folder and parser.
 */
public class FreeLayoutLoader implements io.reactivex.ObservableOnSubscribe<LayoutSource<FreeLayout>> {

    /**
     * Read on every subscription to reach the application, and through it the asset manager.
     */
    public final LayoutViewModel viewModel;
    public final int layoutId;

    public FreeLayoutLoader(LayoutViewModel viewModel, int layoutId) {
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<LayoutSource<FreeLayout>> emitter) {
        Context context;
        // If the application is null, nothing is emitted at all.
        if ((context = viewModel.getApplication()) != null) {
            AssetManager assets = context.getAssets();
            LayoutSource<FreeLayout> layouts;
            if (assets != null) {
                // For example, id 3 opens editor_free/layout3.json inside the app's assets.
                String path = "editor_free/layout" + layoutId + ".json";
                try {
                    InputStream stream = assets.open(path);
                    String json;
                    try {
                        // Reads the whole stream as UTF-8; if the Commons IO class cannot be
                        // loaded at runtime, the NoClassDefFoundError is caught and the copy loop
                        // below runs instead.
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
                        // This path decodes with the platform's default charset rather than naming
                        // UTF-8 explicitly.
                        json = buffer.toString();
                    } finally {
                        // The finally block closes the stream after either read path, and also
                        // when reading throws.
                        stream.close();
                    }
                    // A null result here falls through to the empty-collection case further down.
                    com.alibaba.fastjson.JSONObject root = com.alibaba.fastjson.JSON.parseObject(json);
                    if (root != null) {
                        com.alibaba.fastjson.JSONArray jsonArray = root.getJSONArray("Layout");
                        if (jsonArray != null) {
                            layouts = new LayoutSource<>();
                            int size = jsonArray.size();
                            for (int i = 0; i < size; i++) {
                                try {
                                    // Each entry is parsed on its own, so a JSONException from one
                                    // entry only drops that entry.
                                    FreeLayout layout = EditorUtils.parseStickerGroup(jsonArray.getJSONObject(i));
                                    // Entries for which the parser returns null are left out of
                                    // the collection.
                                    if (layout != null) {
                                        layouts.put(layout.id, layout);
                                    }
                                } catch (com.alibaba.fastjson.JSONException e) {
                                    Log.e("FreeHelper", e.getMessage());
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
            // Every failure branch above sets layouts to null, so this turns all of them into an
            // empty collection before emitting.
            if (layouts == null) {
                layouts = new LayoutSource<>();
            }
            // This is the only emission, and onComplete is not called afterwards.
            emitter.onNext(layouts);
        }
    }
}

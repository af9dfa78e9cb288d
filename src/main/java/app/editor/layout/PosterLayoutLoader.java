package app.editor.layout;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import app.collage.layer.EditorUtils;
import app.editor.data.LayoutSource;
import app.editor.poster.PosterLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads poster layouts from editor_poster/layout<id>.json through the view model's c_4. For
 * example, id 7 opens editor_poster/layout7.json.
 */
public class PosterLayoutLoader implements h.a.f_2<LayoutSource<PosterLayout>> {

    public final LayoutViewModel viewModel;
    public final int layoutId;

    public PosterLayoutLoader(LayoutViewModel viewModel, int layoutId) {
        this.viewModel = viewModel;
        this.layoutId = layoutId;
    }

    @Override
    public void a(h.a.e<LayoutSource<PosterLayout>> emitter) {
        Context context;
        // If c_4 is null, nothing is emitted at all.
        if ((context = viewModel.c_4) != null) {
            AssetManager assets = context.getAssets();
            LayoutSource<PosterLayout> layouts;
            if (assets != null) {
                String path = "editor_poster/layout" + layoutId + ".json";
                try {
                    InputStream stream = assets.open(path);
                    String json;
                    try {
                        json = o.a.a.b.d.a(stream, "UTF-8");
                    } catch (NoClassDefFoundError error) {
                        // fall back to copying the stream by hand
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[1024];
                        while (true) {
                            int read = stream.read(chunk);
                            if (read == -1) {
                                break;
                            }
                            // Only the bytes read are written, so a 2100-byte file arrives as
                            // 1024, 1024 and then 52 bytes.
                            buffer.write(chunk, 0, read);
                        }
                        json = buffer.toString();
                    }
                    c.d.a.e root = c.d.a.a.parseObject(json);
                    if (root != null) {
                        // No root object or no "Layout" array gives null. An empty array gives an
                        // empty, non-null source.
                        c.d.a.b jsonArray = root.getJSONArray("Layout");
                        if (jsonArray != null) {
                            layouts = new LayoutSource<>();
                            int size = jsonArray.size();
                            for (int i = 0; i < size; i++) {
                                // One malformed entry is logged and skipped, and the others still
                                // load. Null parse results are dropped.
                                try {
                                    PosterLayout layout = EditorUtils.parsePosterLayout(jsonArray.getJSONObject(i));
                                    if (layout != null) {
                                        layouts.g(layout.id, layout);
                                    }
                                } catch (c.d.a.d e) {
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
                    // This is also reached when no asset exists for layoutId, since
                    // FileNotFoundException is an IOException.
                    e.printStackTrace();
                    layouts = null;
                }
            } else {
                layouts = null;
            }
            emitter.onNext(layouts);
        }
    }
}

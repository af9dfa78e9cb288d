package app.editor.layout;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.collage.layer.EditorUtils;
import app.editor.collage.EditorLayout;
import app.editor.data.LayoutSource;

import g.q.t;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads editor layout lists from JSON assets and exposes them as LiveData.
 */
public class LayoutViewModel extends g.q.a {

    public LayoutViewModel(Application application) {
        super(application);
    }

    @SuppressLint("RestrictedApi")
    public LiveData<LayoutSource<EditorLayout>> loadLayout(final int layoutId) {
        final t<LayoutSource<EditorLayout>> result = new t<>();
        new h.a.m.e.a.b<>(new h.a.f_2<LayoutSource<EditorLayout>>() {

            @Override
            public void a(h.a.e<LayoutSource<EditorLayout>> emitter) {
                Context context;
                // If c_4 is null, nothing is emitted and result gets no value from this call.
                if ((context = c_4) != null) {
                    AssetManager assets = context.getAssets();
                    LayoutSource<EditorLayout> layouts;
                    if (assets != null) {
                        String path = "editor_layouts/layout" + layoutId + ".json";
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
                                    // Only the bytes actually read are written, so a 2500-byte
                                    // file arrives as 1024, 1024 and 452 bytes with no stale data
                                    // from the short last chunk.
                                    buffer.write(chunk, 0, read);
                                }
                                json = buffer.toString();
                            }
                            c.d.a.e root = c.d.a.a.parseObject(json);
                            if (root != null) {
                                // A missing root or missing "Layout" array yields null. An empty
                                // array yields an empty, non-null source.
                                c.d.a.b jsonArray = root.getJSONArray("Layout");
                                if (jsonArray != null) {
                                    layouts = new LayoutSource<>();
                                    int size = jsonArray.size();
                                    for (int i = 0; i < size; i++) {
                                        // A bad entry is logged and skipped so the rest still
                                        // load. Null parse results are dropped.
                                        try {
                                            EditorLayout layout = EditorUtils.parseEditorLayout(jsonArray.getJSONObject(i));
                                            if (layout != null) {
                                                layouts.g(layout.id, layout);
                                            }
                                        } catch (c.d.a.d e) {
                                            Log.e("LayoutHelper", e.getMessage());
                                        }
                                    }
                                } else {
                                    layouts = null;
                                }
                            } else {
                                layouts = null;
                            }
                        } catch (IOException e) {
                            // A missing file for this id also lands here, since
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
        }).e(h.a.o.a.b_4).a(new h.a.m.g.c_2(g.c.a.a.a.d)).b(new h.a.l.c_2() {
            @Override
            public void a(Object o) {
                LayoutSource<EditorLayout> source = (LayoutSource<EditorLayout>) o;
                result.j(source);
            }
        });
        return result;
    }
}

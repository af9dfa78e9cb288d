/*
 * Loads editor layouts for a given id from a JSON asset on an IO thread, parses them into a keyed
 * collection, and delivers the result through a fresh LiveData on the main thread. Parsing follows
 * the same pattern as the poster, free and splicing loaders. The difference is on failure: this
 * path posts null to the LiveData, whereas those loaders emit an empty collection.
 */
package app.editor.layout;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.collage.layer.EditorUtils;
import app.collage.layer.shape.EditorLayout;
import app.editor.data.LayoutSource;

import androidx.lifecycle.MutableLiveData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LayoutViewModel extends androidx.lifecycle.AndroidViewModel {

    public LayoutViewModel(Application application) {
        super(application);
    }

    /**
     * The suppression covers ArchTaskExecutor, which is used below to get the main-thread
     * executor.
     */
    @SuppressLint("RestrictedApi")
    public LiveData<LayoutSource<EditorLayout>> loadLayout(final int layoutId) {
        // A new LiveData is created for every call, so observers of an earlier result never see
        // later loads.
        final MutableLiveData<LayoutSource<EditorLayout>> result = new MutableLiveData<>();
        // The subscribe body runs on the IO scheduler and the consumer runs on the main-thread
        // executor, which is what lets the consumer call setValue safely.
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<LayoutSource<EditorLayout>>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<LayoutSource<EditorLayout>> emitter) {
                Context context;
                // If the application is null, nothing is emitted and result gets no value from this call.
                if ((context = getApplication()) != null) {
                    AssetManager assets = context.getAssets();
                    LayoutSource<EditorLayout> layouts;
                    if (assets != null) {
                        // For example, id 4 reads editor_layouts/layout4.json.
                        String path = "editor_layouts/layout" + layoutId + ".json";
                        // try-with-resources closes the stream once parsing ends, or when an
                        // IOException escapes the block.
                        try (InputStream stream = assets.open(path)) {
                            String json;
                            try {
                                // If the Commons IO class cannot be loaded at runtime, the error
                                // is caught and the stream is copied manually; that fallback
                                // decodes with the platform default charset.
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
                                json = buffer.toString();
                            }
                            com.alibaba.fastjson.JSONObject root = com.alibaba.fastjson.JSON.parseObject(json);
                            if (root != null) {
                                com.alibaba.fastjson.JSONArray jsonArray = root.getJSONArray("Layout");
                                if (jsonArray != null) {
                                    layouts = new LayoutSource<>();
                                    int size = jsonArray.size();
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            // A JSONException from one entry is logged and that
                                            // entry is skipped, so the other entries still load.
                                            EditorLayout layout = EditorUtils.parseShapeContainer(jsonArray.getJSONObject(i));
                                            if (layout != null) {
                                                layouts.put(layout.id, layout);
                                            }
                                        } catch (com.alibaba.fastjson.JSONException e) {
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
                            e.printStackTrace();
                            layouts = null;
                        }
                    } else {
                        layouts = null;
                    }
                    // On success the collection goes through the emitter to the main-thread
                    // consumer. On failure, postValue(null) is called directly from the IO thread,
                    // and LiveData hands that value over to the main thread.
                    if (layouts != null) {
                        emitter.onNext(layouts);
                    } else {
                        result.postValue(null);
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.from(androidx.arch.core.executor.ArchTaskExecutor.getMainThreadExecutor())).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // The cast holds because the subscribe body emits nothing but LayoutSource
                // instances.
                LayoutSource<EditorLayout> source = (LayoutSource<EditorLayout>) o;
                result.setValue(source);
            }
        });
        // The LiveData is returned before loading finishes; its value arrives later, or never when
        // the application is null.
        return result;
    }
}

/*
 * Renders a pipeline request's tree of nodes into one bitmap and hands it, wrapped in a
 * BitmapSource, to the request's consumer. process walks the tree through processNode, which folds
 * each group's children in order, feeding each child the bitmap made by the one before it. Load
 * nodes fetch their image through Glide and block until it arrives. Filter nodes run filters over
 * the incoming bitmap. deliver then passes the wrapped result on and marks the request finished.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineStage;
import androidx.core.util.Pair;

import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.filter.FilterData;
import photo.editor.core.filters.representation.FilterConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

/**
 * Final stage of the pipeline: renders the whole layout tree into one bitmap
 * and delivers it to the consumer of the request.
 */
public class FinalProcessTask extends PipelineStage {
    /**
     * processNode looks up its processors map by each filter's class.
     */
    public final FilterData processorSet;   // Hold the helper class for all image adjust filters
    public final RequestBuilder<Bitmap> glideRequests;
    /**
     * The constructor replaces the 4096 with the shorter screen side. Scaled load nodes multiply
     * this value by their scale.
     */
    public int maxSize = 4096;
    /**
     * processNode rebuilds this for every load node, so it holds the options of the most recent
     * load.
     */
    public RequestOptions requestOptions;
    public ElementStore renderer;

    public FinalProcessTask(Context context, Pipeline owner, ElementStore renderer, FilterData processorSet) {
        super(owner);
        this.processorSet = processorSet;
        this.renderer = renderer;
        RequestOptions options = new RequestOptions();
        glideRequests = Glide.with(context).asBitmap().apply(options);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int maxWidth = dm.widthPixels, maxHeight = dm.heightPixels;
        // This is the shorter screen side, e.g. 1080 on a 1080 by 2340 display.
        maxSize = maxWidth > maxHeight ? maxHeight : maxWidth;
    }

    @Override
    public Code getCode() { return CropDataModel.Final; }

    @Override
    public Object process(PipelineRequest request) {
        // Render the whole layout tree, then wrap the result for delivery
        ElementLayout layout = (ElementLayout) request;
        // Starts with no previous bitmap; the last child of the root layout supplies the result.
        Bitmap result = processNode(null, layout);
        BitmapSource source = renderer.createSource(layout, layout.uri);
        source.bitmap = result;
        return source;
    }

    @Override
    public void deliver(Object result) {
        BitmapSource source = (BitmapSource) result;
        // With no result or no request, nothing is delivered and the request is not marked
        // finished.
        if (source != null) {
            PipelineRequest request = source.request;
            if (request != null) {
                LayerTouchListener listener = request.getConsumer();
                if (listener != null) {
                    listener.onResult(source);
                }
                // notifyFinished() runs even when there is no consumer.
                request.notifyFinished();
            }
        }
    }

    /**
     * Recursive fold over the tree. prevNodeResult is the bitmap from the preceding sibling. A
     * group returns its last child's result, or null if it has no children.
     */
    public final Bitmap processNode(Bitmap prevNodeResult, PipelineRequest root) {
        Bitmap curNodeResult = null;
        if (root instanceof ElementLayout) {
            ElementLayout<PipelineRequest> nodeGroup = (ElementLayout<PipelineRequest>) root;
            for (PipelineRequest request : nodeGroup) {
                curNodeResult = processNode(curNodeResult, request);
            }
        } else if (root instanceof CropResultState) {
            CropResultState resultState = (CropResultState) root;
            // Unscaled nodes request their own size with each side capped at 4096, e.g. 5000 by
            // 3000 becomes an override of 4096 by 3000. Loads skip Glide's memory cache.
            if (!resultState.scaled) {
                int width = resultState.width, height = resultState.height;
                width = width > 4096 ? 4096 : width;
                height = height > 4096 ? 4096 : height;
                requestOptions = new RequestOptions().override(width, height).dontTransform();
                requestOptions.skipMemoryCache(true);
            } else {
                // Scaled nodes request a square bound of scale times maxSize, e.g. scale 0.5 with
                // maxSize 1080 gives 540 by 540.
                int realSize = (int)(resultState.scale * maxSize);
                requestOptions = new RequestOptions().dontTransform().override(realSize, realSize);
                requestOptions.skipMemoryCache(true);
            }
            switch (resultState.sourceType) {
                case 1: // load the source image
                    try {
                        // get() blocks the calling thread until the load ends. A failed or
                        // interrupted load is logged and leaves the result null, as does any
                        // exception from starting it.
                        FutureTarget<Bitmap> future = glideRequests.load(resultState.uri).apply(requestOptions).submit();
                        try {
                            curNodeResult = future.get();
                        } catch (ExecutionException | InterruptedException e) {
                            Log.e("FinalProcessTask", "Load Origin Image failed!");
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Log.e("FinalProcessTask", "Glide sources th!");
                    }
                    break;
                case 2: // apply the filters one after another to the previous result
                    // Filters need a mutable bitmap, so an immutable input is first copied as
                    // ARGB_8888. Each processor receives the previous processor's output. Without
                    // filters or an input bitmap, the input passes through unchanged.
                    if (resultState.filters != null && prevNodeResult != null) {
                        curNodeResult = prevNodeResult.isMutable() ? prevNodeResult : prevNodeResult.copy(Bitmap.Config.ARGB_8888, true);
                        for (Pair<Class, FilterConfig> item : resultState.filters) {
                            curNodeResult = processorSet.processors.get(item.first).apply(curNodeResult, item.second);
                        }
                    } else
                        curNodeResult = prevNodeResult;
                    break;
                // Any other source type yields null, so the next sibling receives no bitmap.
                default:
                    break;
            }
        } else if (root instanceof ImageRequest) {
            // A load of the layout the background and sticker layers share: its picture goes to
            // the layer or element that asked for it.
            root.getConsumer().onResult(((ImageRequest) root).loadInBackground());
        }
        // An ImageRequest node hands its picture to its consumer instead of returning it, so it
        // yields null here.
        return curNodeResult;
    }
}

package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineStage;
import app.crop.render.BitmapSource;
import app.crop.render.ElementStore;
import app.filter.FilterData;
import app.filter.config.FilterConfig;
import c.f.a.c_2;
import c.f.a.j_2;
import c.f.a.t.f_2;
import c.f.a.t.h_2;

import java.util.concurrent.ExecutionException;

/**
 * Final stage of the pipeline: renders the whole layout tree into one bitmap
 * and delivers it to the consumer of the request.
 */
public class FinalProcessTask extends PipelineStage {
    public final FilterData processorSet;   // Hold the helper class for all image adjust filters
    public final j_2<Bitmap> glideRequests;
    public int maxSize = 4096;
    public h_2 requestOptions;
    public ElementStore renderer;

    public FinalProcessTask(Context context, Pipeline owner, ElementStore renderer, FilterData processorSet) {
        super(owner);
        this.processorSet = processorSet;
        this.renderer = renderer;
        h_2 options = h_2.G();
        glideRequests = c_2.f(context).f().G_2(options);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int maxWidth = dm.widthPixels, maxHeight = dm.heightPixels;
        // Shorter screen side in pixels, replacing the 4096 default. For example, a 1080 x 2340
        // display gives 1080. Scaled states size their load from it.
        maxSize = maxWidth > maxHeight ? maxHeight : maxWidth;
    }

    @Override
    public Code getCode() { return CropDataModel.Final; }

    @Override
    public Object process(PipelineRequest request) {
        // Render the whole layout tree, then wrap the result for delivery
        ElementLayout layout = (ElementLayout) request;
        Bitmap result = processNode(null, layout);
        // The source is created first and then given the bitmap, which is null if loading failed.
        BitmapSource source = renderer.createSource(layout, layout.mainSize);
        source.bitmap = result;
        return source;
    }

    @Override
    public void deliver(Object result) {
        BitmapSource source = (BitmapSource) result;
        // A null result delivers nothing and leaves the request unfinished.
        if (source != null) {
            PipelineRequest request = source.request;
            if (request != null) {
                ResultConsumer listener = request.consumer;
                if (listener != null) {
                    listener.onResult(source);
                }
                // finish() runs even when there is no consumer.
                request.finish();
            }
        }
    }

    /**
     * Groups fold their children in order, each child receiving its previous sibling's result, and
     * return the last one. A group's first child gets null, not the group's incoming result. Types
     * other than 1 and 2 return null.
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
            if (!resultState.scaled) {
                int width = resultState.width, height = resultState.height;
                // Each side is capped on its own, so 5000 x 3000 becomes 4096 x 3000 and the
                // requested proportions can change.
                width = width > 4096 ? 4096 : width;
                height = height > 4096 ? 4096 : height;
                requestOptions = h_2.G().s(width, height).j();
                requestOptions.z(true);
            } else {
                // Square bound from the screen: a scale of 0.5 with maxSize 1080 gives 540. The
                // cast truncates.
                int realSize = (int)(resultState.scale * maxSize);
                requestOptions = h_2.G().j().s(realSize, realSize);
                requestOptions.z(true);
            }
            switch (resultState.sourceType) {
                case 1: // load the source image
                    try {
                        c.f.a.t.c_2 future = glideRequests.P(resultState.source).G_2(requestOptions).W();
                        try {
                            // get() waits for the load to finish, so this stage blocks its thread
                            // until the image arrives.
                            curNodeResult = (Bitmap) ((f_2) future).get();
                        } catch (ExecutionException | InterruptedException e) {
                            Log.e("FinalProcessTask", "Load Origin Image failed!");
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        Log.e("FinalProcessTask", "Glide sources th!");
                    }
                    break;
                case 2: // apply the filters one after another to the previous result
                    // Each filter's output feeds the next. Without filters or an earlier image,
                    // the previous result is passed through as is.
                    if (resultState.filters != null && prevNodeResult != null) {
                        curNodeResult = prevNodeResult;
                        for (g.i.i.b<Class, FilterConfig> item : resultState.filters) {
                            curNodeResult = processorSet.processors.get(item.a_4).apply(curNodeResult, item.b);
                        }
                    } else
                        curNodeResult = prevNodeResult;
                    break;
                default:
                    break;
            }
        }
        return curNodeResult;
    }
}

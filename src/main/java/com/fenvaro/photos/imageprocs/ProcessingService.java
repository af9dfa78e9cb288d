package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.crop.CropDataModel;
import app.crop.ElementGroup;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.FinalProcessTask;
import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.crop.source.ElementResolver;
import app.crop.source.ElementStore;
import app.filter.CurveFilter;
import app.filter.FilterData;
import app.pipeline.ExtendPipeline;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineStage;

/**
 * The bound service the editor renders through: previews (scaled to the screen by scale), the
 * full-size result and extra loads each run on the pipeline's worker threads, and each result
 * comes back to its request's consumer on the main thread. A loaded image joins the edit history
 * of its image in elementResolver; filter previews join it when the editor keeps them.
 */
public class ProcessingService extends Service {
    public final ServiceBinder binder = new ServiceBinder();
    public Pipeline pipeline;
    public ExtendPipeline extendPipeline;
    public FilterData filterData;
    public final ElementResolver elementResolver = new ElementResolver();
    public float scale = 1f;

    public class ServiceBinder extends Binder {
        public ProcessingService getService() {
            return ProcessingService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pipeline = new Pipeline();
        extendPipeline = new ExtendPipeline();
        filterData = new FilterData(this);
        ElementStore renderer = new ElementStore(null);
        new FinalProcessTask(this, pipeline, renderer, filterData);
        new PreviewTask(this, pipeline, renderer, filterData);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Sends the request to the stage of its code; previews are loaded at scale times the shorter
     * screen side.
     */
    public void process(PipelineRequest request) {
        if (request.code == CropDataModel.Extend) {
            extendPipeline.handler.obtainMessage(0, request).sendToTarget();
            return;
        }
        if (request.code == CropDataModel.Preview) {
            setScale(request);
        }
        PipelineStage stage = pipeline.stages.get(((PipelineStage.Code) request.code).getValue());
        if (stage != null) {
            stage.submit(request);
        }
    }

    private void setScale(PipelineRequest request) {
        if (request instanceof CropResultState) {
            ((CropResultState) request).scaled = true;
            ((CropResultState) request).scale = scale;
        } else if (request instanceof Iterable) {
            for (Object item : (Iterable<?>) request) {
                setScale((PipelineRequest) item);
            }
        }
    }

    /**
     * Renders previews: a load (sourceType 1) starts from the image, filters (sourceType 2) work
     * on a copy of the image's current state; a layout chains its steps, a group renders each of
     * its requests. Loads go into the image's history, and each state then goes to its consumer.
     */
    public class PreviewTask extends FinalProcessTask {
        public PreviewTask(Context context, Pipeline owner, ElementStore renderer, FilterData processorSet) {
            super(context, owner, renderer, processorSet);
        }

        @Override
        public Code getCode() {
            return CropDataModel.Preview;
        }

        @Override
        public Object process(PipelineRequest request) {
            List<BitmapSource> results = new ArrayList<>();
            render(request, results);
            return results;
        }

        private void render(PipelineRequest request, List<BitmapSource> results) {
            if (request instanceof ElementGroup) {
                for (PipelineRequest item : (ElementGroup<?>) request) {
                    render(item, results);
                }
            } else if (request instanceof ElementLayout) {
                BitmapSource source = new BitmapSource(request, ((ElementLayout<?>) request).uri);
                source.bitmap = processNode(null, request);
                results.add(source);
            } else if (request instanceof CropResultState) {
                CropResultState state = (CropResultState) request;
                Bitmap base = null;
                CurveFilter.CurveParams curve = CurveFilter.of(state);
                if (state.sourceType == 2) {
                    ElementStore store = elementResolver.resolve(state.uri);
                    BitmapSource current = store.current();
                    // The panel's tables are the whole curve: one drawn over a kept curve starts from the state before it.
                    if (curve != null && current != null && CurveFilter.of(current.request) != null) current = store.get(store.items.indexOf(current) - 1);
                    if (current != null && current.bitmap != null) {
                        base = current.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
                BitmapSource source = new BitmapSource(state, state.uri);
                source.bitmap = processNode(base, state);
                // A curve's state shows that curve in the curve panel.
                if (curve != null) System.arraycopy(curve.curves, 0, source.curves, 0, 768);
                results.add(source);
            }
        }

        @Override
        public void deliver(Object result) {
            for (BitmapSource source : (List<BitmapSource>) result) {
                LayerTouchListener consumer = source.request.getConsumer();
                if (source.bitmap == null) {
                    if (consumer != null) consumer.onFailed();
                } else {
                    // A filter preview is only shown; the editor's OK (showStickers) adds it to the
                    // history, and Cancel (showPosters) goes back to the history's newest state.
                    boolean filterPreview = source.request instanceof CropResultState
                            && ((CropResultState) source.request).sourceType == 2;
                    if (source.uri != null && !filterPreview) elementResolver.resolve(source.uri).add(source);
                    if (consumer != null) consumer.onResult(source);
                }
                source.request.notifyFinished();
            }
        }
    }

    @Override
    public void onDestroy() {
        pipeline.thread.quitSafely();
        extendPipeline.thread.quitSafely();
        super.onDestroy();
    }
}

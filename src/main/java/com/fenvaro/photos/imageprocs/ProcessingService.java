package com.fenvaro.photos.imageprocs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.FinalProcessTask;
import app.crop.source.ElementStore;
import app.filter.FilterData;
import app.pipeline.ExtendPipeline;
import app.pipeline.Pipeline;
import app.pipeline.PipelineRequest;
import app.pipeline.PipelineStage;

/**
 * The bound service the editor renders through: previews (scaled to the screen by scale), the
 * full-size result and extra loads each run on the pipeline's worker threads, and each result
 * comes back to its request's consumer on the main thread.
 */
public class ProcessingService extends Service {
    public final ServiceBinder binder = new ServiceBinder();
    public Pipeline pipeline;
    public ExtendPipeline extendPipeline;
    public FilterData filterData;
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
        ElementStore renderer = new ElementStore();
        new FinalProcessTask(this, pipeline, renderer, filterData);
        new FinalProcessTask(this, pipeline, renderer, filterData) {
            @Override
            public Code getCode() {
                return CropDataModel.Preview;
            }
        };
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
        } else if (request instanceof ElementLayout) {
            for (PipelineRequest item : (ElementLayout<?>) request) {
                setScale(item);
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

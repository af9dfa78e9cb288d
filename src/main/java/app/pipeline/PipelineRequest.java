/*
 * Carries one pipeline job: its stage code, where the result goes, and callbacks for progress and
 * completion. Progress travels through a Handler on the main Looper that setListener creates, so
 * onProgress runs on the main thread whichever thread calls sendProgress. notifyFinished runs the
 * PipelineCallback on whatever thread calls it.
 */
package app.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.crop.LayerTouchListener;
import app.crop.json.JsonSerializable;

import java.lang.ref.WeakReference;

public abstract class PipelineRequest<T extends PipelineStage.Code, Result, Req> implements JsonSerializable<Req> {

    public final T code;

    public LayerTouchListener<Result> consumer;
    /**
     * The result target as some callers set it (target, element, payload, layer, owner); getConsumer()
     * takes the first of consumer and these that is set.
     */
    public Object target, element, payload, layer, owner;
    public PipelineCallback callback;
    public ProgressListener listener;
    public boolean cancelled;
    public boolean finished = false;
    public Handler handler;

    public PipelineRequest(T code) {
        this.code = code;
    }

    public final void notifyFinished() {
        if (callback != null) {
            callback.onFinished(this);
        }
    }

    public final void sendProgress(int progress) {
        if (handler != null) {
            // Sends what 1 with the value in arg1, which CallbackHandler turns into a call;
            // sendProgress(40), for example, reaches onProgress(request, 40).
            handler.obtainMessage(1, progress, 0).sendToTarget();
        }
    }

    /** Where the result goes: consumer, else the target set under another name. */
    public LayerTouchListener<Result> getConsumer() {
        if (consumer != null) {
            return consumer;
        }
        // Only the first non-null field is tested: with target null and layer set to a
        // LayerTouchListener, layer is returned, but a non-null target that is no listener gives
        // null.
        Object t = target != null ? target : element != null ? element : payload != null ? payload : layer != null ? layer : owner;
        return t instanceof LayerTouchListener ? (LayerTouchListener<Result>) t : null;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
        // Created once; before any setListener call, handler is null and sendProgress does
        // nothing.
        if (handler == null) {
            handler = new CallbackHandler(this);
        }
    }

    public static class CallbackHandler extends Handler {

        /**
         * Weak, so queued progress messages do not keep the request alive; once it is collected
         * they are ignored.
         */
        public final WeakReference<PipelineRequest> ownerRef;

        public CallbackHandler(PipelineRequest owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            PipelineRequest owner = ownerRef.get();
            if (owner != null && owner.listener != null) {
                if (msg.what == 1) {
                    owner.listener.onProgress(owner, msg.arg1);
                }
            }
        }
    }
}

/*
 * Moves ImageRequest messages onto a dedicated foreground HandlerThread and returns each request's
 * getExtra() value to the thread that built the pipeline. A Message whose obj is an ImageRequest,
 * sent to handler, is paired with that value and posted to resultHandler as what 1. There the
 * value goes to the request's consumer, if any, and then notifyFinished runs.
 */
package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.core.util.Pair;

import app.crop.ImageRequest;

public class ExtendPipeline implements Handler.Callback {

    public HandlerThread thread = null;

    public Handler handler = null;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread
     * constructing ExtendPipeline, which must have one; consumers and notifyFinished run on that
     * thread.
     */
    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj instanceof Pair && 1 == msg.what) {
                Pair pair = (Pair) msg.obj;
                if (pair.first instanceof ImageRequest) {
                    PipelineRequest request = (ImageRequest) pair.first;
                    Object result = pair.second;
                    if (request.getConsumer() != null) {
                        request.getConsumer().onResult(result);
                    }
                    request.notifyFinished();
                }
            }
        }
    };

    public ExtendPipeline() {
        super();
        thread = new HandlerThread("ExtendPipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Objects that are not ImageRequests get no reply; returning true keeps the Handler from
        // doing further handling of the message.
        if (msg.obj instanceof ImageRequest) {
            ImageRequest request = (ImageRequest) msg.obj;
            Object result = request.getExtra();
            Message message = resultHandler.obtainMessage();
            message.what = 1;
            message.obj = new Pair<ImageRequest, Object>(request, result);
            resultHandler.sendMessage(message);
        }
        return true;
    }
}

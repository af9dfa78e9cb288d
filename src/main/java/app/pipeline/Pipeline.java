/*
 * Dispatches PipelineRequests to registered PipelineStage objects. A stage registers itself in
 * stages under its code value, and its submit posts a request to handler's background thread.
 * handleMessage looks the stage up by what, runs process there and posts the result to
 * stageHandler with arg1 1. stageHandler then calls deliver on the thread that created the
 * Pipeline.
 */
package app.pipeline;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;

public class Pipeline implements Handler.Callback {

    public HandlerThread thread = null;

    public Handler handler = null;

    public HashMap<Integer, PipelineStage> stages = new HashMap<>();

    /**
     * Uses the Looper of the thread that constructs the Pipeline; a what with no registered stage
     * is dropped.
     */
    public final Handler stageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PipelineStage stage = stages.get(msg.what);
            if (stage != null) {
                // arg1 1 carries a stage result, 2 is ignored
                if (1 == msg.arg1) {
                    stage.deliver(msg.obj);
                } else if (2 != msg.arg1) {
                    Log.w("Pipeline", new StringBuilder("received unknown message! ").append(msg.arg1).toString());
                }
            }
        }
    };

    public Pipeline() {
        super();
        thread = new HandlerThread("Pipeline", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        PipelineStage stage = stages.get(msg.what);
        PipelineRequest request = (PipelineRequest) msg.obj;
        PipelineStage.Code code = stage.getCode();
        if (code != null) {
            int key = code.getValue();
            // process runs on the Pipeline thread, and the result comes back under the same key,
            // so a stage with code value 5 is sent what 5 and receives what 5.
            Object result = stage.process(request);
            Message message = stage.resultHandler.obtainMessage(key);
            message.obj = result;
            message.arg1 = 1;
            stage.resultHandler.sendMessage(message);
        }
        return true;
    }
}

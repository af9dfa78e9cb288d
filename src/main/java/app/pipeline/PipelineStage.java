/*
 * Base for one step of a Pipeline: the constructor registers the stage under its code value, and
 * submit posts a request to the Pipeline's worker thread. process runs there, and deliver gets the
 * result on the Pipeline's creating thread.
 */
package app.pipeline;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public abstract class PipelineStage<Req extends PipelineRequest, Update, Result> {

    public final Handler workerHandler;

    public final Handler resultHandler;

    public PipelineStage(Pipeline pipeline) {
        super();
        this.workerHandler = pipeline.handler;
        this.resultHandler = pipeline.stageHandler;
        // getCode runs here, before subclass fields are set, so it must not rely on them; a second
        // stage with the same value replaces the first.
        pipeline.stages.put(getCode().getValue(), this);
    }

    public boolean submit(Req request) {
        boolean r = false;
        PipelineStage.Code code = this.getCode();
        if (code != null) {
            int key = code.getValue();
            Message message = workerHandler.obtainMessage(key);
            message.obj = request;
            workerHandler.sendMessage(message);
            r = true;
        }
        return r;
    }

    public abstract Code getCode();

    public abstract Result process(@NonNull Req request);

    public abstract void deliver(@NonNull Result result);

    public interface Code {
        int getValue();
    }
}

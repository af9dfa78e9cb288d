package app.crop;

import android.net.Uri;

import androidx.core.util.Pair;

import java.util.List;

import app.pipeline.PipelineRequest;
import photo.editor.core.filters.representation.FilterConfig;

/**
 * One step of rendering an image: sourceType 1 loads the image at uri, 2 runs the filters over
 * the result of the step before it.
 */
public class CropResultState extends PipelineRequest<CropDataModel, Object, CropResultState> {
    public final int sourceType;
    public Uri uri;
    public List<Pair<Class, FilterConfig>> filters;
    public int width;
    public int height;
    public boolean scaled;
    public float scale = 1f;
    /** The same value as sourceType. */
    public final int type;
    /** Set on a copy that replays a step of an image's history on another image. */
    public boolean restored;
    public boolean fromHistory;

    public CropResultState(CropDataModel code, int sourceType) {
        super(code);
        this.sourceType = sourceType;
        this.type = sourceType;
    }

    public void setParams(List<Pair<Class, FilterConfig>> params) {
        this.filters = params;
    }
}

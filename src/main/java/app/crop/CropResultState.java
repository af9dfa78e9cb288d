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

    public CropResultState(CropDataModel code, int sourceType) {
        super(code);
        this.sourceType = sourceType;
    }
}

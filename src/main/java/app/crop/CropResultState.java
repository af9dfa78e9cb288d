package app.crop;

import android.net.Uri;

import android.util.JsonWriter;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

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
    /** Pairs of an ImageFilter class and its FilterConfig, applied in order. */
    public List<Pair> filters = new ArrayList<>();
    /** False for a preview step that is not kept in the undo history. */
    public boolean memorable = true;
    public int width;
    public int height;
    public boolean scaled;
    public float scale = 1f;

    /** Made from a saved edit rather than by the user. */
    public boolean restored;
    /** The picture is drawn clipped to a layout shape. */
    public boolean inShape;

    public CropResultState(CropDataModel code, int sourceType) {
        super(code);
        this.sourceType = sourceType;
    }

    public void setFilters(List<? extends Pair> filters) {
        this.filters = new ArrayList<>(filters);
    }

    /** One entry of an image's "PRESETS": the step kind and the size it rendered at. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ProcessType").value(sourceType);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
        writer.name("Scaled").value(scaled);
        writer.name("Scale").value(scale);
        writer.endObject();
    }

    /** Reads what serialize wrote (ProcessType is read by the caller, which picks the kind). */
    public void load(JSONObject json) {
        width = json.getIntValue("Width");
        height = json.getIntValue("Height");
        scaled = json.getBooleanValue("Scaled");
        if (json.containsKey("Scale")) {
            scale = json.getFloatValue("Scale");
        }
    }

    public void loadFromJson(JSONObject json) {
        load(json);
    }
}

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
    /** The same kind under the name the editor reads. */
    public final int type;
    public Uri uri;
    /** Pairs of an ImageFilter class and its FilterConfig, applied in order. */
    public List<Pair> filters = new ArrayList<>();
    /** The same list under the name the editor's history replay uses (setFilters keeps the list). */
    public final List<Pair> params = filters;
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
    /** Made again from an image's history (replayed on a replaced picture). */
    public boolean fromHistory;

    public CropResultState(CropDataModel code, int sourceType) {
        super(code);
        this.sourceType = sourceType;
        this.type = sourceType;
    }

    public void setParams(List<? extends Pair> params) {
        setFilters(params);
    }

    public void setFilters(List<? extends Pair> filters) {
        List<Pair> copy = new ArrayList<>(filters);
        this.filters.clear();
        this.filters.addAll(copy);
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

package app.crop;

import android.net.Uri;

import android.util.JsonWriter;

import androidx.core.util.Pair;

import android.graphics.RectF;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

    /**
     * One entry of an image's "PRESETS": the step kind, the size it rendered at and, for a filter
     * step, each filter with the public fields of its config, so that a restore (the save path
     * renders from this) applies the same edits.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("ProcessType").value(sourceType);
        writer.name("Width").value(width);
        writer.name("Height").value(height);
        writer.name("Filters");
        writer.beginArray();
        for (Pair pair : filters) {
            if (!(pair.first instanceof Class) || pair.second == null) {
                continue;
            }
            writer.beginObject();
            writer.name("Filter").value(((Class) pair.first).getName());
            writer.name("Config").value(pair.second.getClass().getName());
            writer.name("Fields");
            writer.beginObject();
            for (Field field : pair.second.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    Object value = field.get(pair.second);
                    if (value instanceof Number) {
                        writer.name(field.getName()).value((Number) value);
                    } else if (value instanceof Boolean) {
                        writer.name(field.getName()).value((Boolean) value);
                    } else if (value instanceof String) {
                        writer.name(field.getName()).value((String) value);
                    } else if (value instanceof Enum) {
                        writer.name(field.getName()).value(((Enum) value).name());
                    } else if (value instanceof RectF) {
                        RectF r = (RectF) value;
                        writer.name(field.getName()).value(r.left + "," + r.top + "," + r.right + "," + r.bottom);
                    } else if (value != null && value.getClass().isArray()) {
                        writer.name(field.getName()).beginArray();
                        for (int i = 0; i < Array.getLength(value); i++) {
                            writer.value((Number) Array.get(value, i));
                        }
                        writer.endArray();
                    }
                } catch (IllegalAccessException ignored) {
                    // public fields only
                }
            }
            writer.endObject();
            writer.endObject();
        }
        writer.endArray();
        writer.endObject();
    }

    /** Reads what serialize wrote (ProcessType is read by the caller, which picks the kind). */
    public void load(JSONObject json) {
        if (json.containsKey("Width")) {
            width = json.getIntValue("Width");
        }
        if (json.containsKey("Height")) {
            height = json.getIntValue("Height");
        }
        JSONArray list = json.getJSONArray("Filters");
        if (list != null) {
            filters.clear();
            for (int i = 0; i < list.size(); i++) {
                JSONObject item = list.getJSONObject(i);
                try {
                    Class filter = Class.forName(item.getString("Filter"));
                    JSONObject values = item.getJSONObject("Fields");
                    FilterConfig config = newConfig(Class.forName(item.getString("Config")), values);
                    if (config != null && values != null) {
                        for (Field field : config.getClass().getFields()) {
                            if (!Modifier.isStatic(field.getModifiers()) && values.containsKey(field.getName())) {
                                setField(config, field, values);
                            }
                        }
                        filters.add(new Pair<>(filter, config));
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // a filter this build does not have is left out
                }
            }
        }
    }

    /**
     * A config built by its no-argument constructor, else by its first constructor with neutral
     * arguments; an array argument is the saved value of the config's field of that type.
     */
    private static FilterConfig newConfig(Class type, JSONObject values) throws ReflectiveOperationException {
        Constructor[] constructors = type.getConstructors();
        for (Constructor c : constructors) {
            if (c.getParameterTypes().length == 0) {
                return (FilterConfig) c.newInstance();
            }
        }
        for (Constructor c : constructors) {
            Class[] types = c.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean usable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) {
                    args[i] = "";
                } else if (types[i] == int.class) {
                    args[i] = 0;
                } else if (types[i] == float.class) {
                    args[i] = 0f;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                } else if (types[i].isArray()) {
                    for (Field field : type.getFields()) {
                        if (field.getType() == types[i]) {
                            args[i] = values.getObject(field.getName(), types[i]);
                        }
                    }
                } else {
                    usable = false;
                }
            }
            if (usable) {
                return (FilterConfig) c.newInstance(args);
            }
        }
        return null;
    }

    private static void setField(Object target, Field field, JSONObject values) throws IllegalAccessException {
        Class t = field.getType();
        String name = field.getName();
        boolean isFinal = Modifier.isFinal(field.getModifiers());
        if (t == RectF.class) {
            String[] parts = String.valueOf(values.getString(name)).split(",");
            RectF r = (RectF) field.get(target);
            if (r != null && parts.length == 4) {
                r.set(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
            }
        } else if (t.isArray()) {
            Object saved = values.getObject(name, t);
            Object current = field.get(target);
            if (saved != null && isFinal && current != null) {
                System.arraycopy(saved, 0, current, 0, Math.min(Array.getLength(saved), Array.getLength(current)));
            } else if (saved != null && !isFinal) {
                field.set(target, saved);
            }
        } else if (isFinal) {
            return;
        } else if (t == int.class) {
            field.setInt(target, values.getIntValue(name));
        } else if (t == float.class) {
            field.setFloat(target, values.getFloatValue(name));
        } else if (t == long.class) {
            field.setLong(target, values.getLongValue(name));
        } else if (t == double.class) {
            field.setDouble(target, values.getDoubleValue(name));
        } else if (t == boolean.class) {
            field.setBoolean(target, values.getBooleanValue(name));
        } else if (t == String.class) {
            field.set(target, values.getString(name));
        } else if (t.isEnum()) {
            field.set(target, Enum.valueOf(t, values.getString(name)));
        }
    }

    public void loadFromJson(JSONObject json) {
        load(json);
    }
}

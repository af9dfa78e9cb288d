package app.crop.json;

import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * Something the editor writes into its saved state as JSON; what has nothing to write keeps the
 * empty default.
 */
public interface JsonSerializable<T> {
    default void serialize(JsonWriter writer) throws IOException {
    }

    /** Restores what serialize wrote; what has nothing to restore returns null. */
    default T deSerialize(JSONObject json, SerializationCallback callback) {
        return null;
    }

    default String getSerializationName() {
        return getClass().getSimpleName();
    }

    default boolean isDeSerializing() {
        return false;
    }
}

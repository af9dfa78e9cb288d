package app.crop.json;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Something the editor writes into its saved state as JSON; what has nothing to write keeps the
 * empty default.
 */
public interface JsonSerializable<T> {
    default void serialize(JsonWriter writer) throws IOException {
    }
}

package app.util;

import android.util.JsonWriter;

import java.io.IOException;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Small helpers shared by the editor's database and layer code.
 */
public final class DbUtil {
    private DbUtil() {
    }

    /** Runs each statement in turn on the database. */
    /**
     * A builder that starts with the given text, for log messages.
     */
    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    public static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String sql : statements) {
            database.execSQL(sql);
        }
    }

    /** Offset that places a side of length a, scaled by s, within b: (b - a * s) * f. */
    public static double centerOffset(float a, float s, float b, float f) {
        return (b - a * s) * f;
    }

    public static float offset(float a, float s, float b, float f) {
        return (float) centerOffset(a, s, b, f);
    }

    /** y on the line through (x0, y0) with slope k, at x. */
    public static float lineY(float x, float x0, float k, float y0) {
        return k * (x - x0) + y0;
    }

    /** Opens object `section` and names its first field; the caller closes the object. */
    public static void writeSection(JsonWriter writer, String section, String firstName) throws IOException {
        writer.name(section).beginObject().name(firstName);
    }
}

package app.util;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Small helpers shared by the editor's database and layer code.
 */
public final class DbUtil {
    private DbUtil() {
    }

    /** Runs each statement in turn on the database. */
    public static void execAll(SupportSQLiteDatabase database, String... statements) {
        for (String sql : statements) {
            database.execSQL(sql);
        }
    }

    /** Offset that places a side of length a, scaled by s, within b: (b - a * s) * f. */
    public static double centerOffset(float a, float s, float b, float f) {
        return (b - a * s) * f;
    }
}

/*
 * Opens the Room database kept in the file download-db through one shared holder and records the
 * schema version the opened file reports. getInstance() creates the holder on first use. Its
 * constructor registers seven hand-written migrations and forces the file open, so a failed
 * upgrade surfaces at once. On failure it rebuilds the database: with destructive fallback for an
 * IllegalStateException, and plainly for anything else. The migrations add StickerGroup and
 * Sticker columns and create the Free, Poster and Splicing group and sticker tables. They overlap,
 * so a file at version 1, 2, 3 or 4 can move forward in few steps. Callers reach the data access
 * object through getDao().
 */
package app.download.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.lib.photos.download.data.DownLoadDatabase;

public class StickerDatabase {
    /**
     * Set on every path of the constructor that returns normally. getDao() relies on it.
     */
    public DownLoadDatabase database;
    /**
     * Application context that each getInstance() call stores. getDao() reuses it when it has to
     * go through getInstance() again.
     */
    public static Context appContext;
    /**
     * Created by the first getInstance() call and returned unchanged by every later call.
     */
    public static StickerDatabase instance;
    /**
     * Starts at 2, and each constructor run overwrites it with the version read from the opened
     * file.
     */
    public static int version = 2;

    public static StickerDatabase getInstance(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        appContext = context.getApplicationContext();
        if (instance == null) {
            // Later calls skip construction and return the existing holder, although appContext is
            // still replaced.
            instance = new StickerDatabase(appContext);
        }
        return instance;
    }

    public StickerDatabase(Context context) {
        try {
            RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db");
            // Room walks from the file's version to the schema version and prefers the steps that
            // jump furthest. With a target of 5, a version-1 file runs MIGRATION_1_4 and then
            // MIGRATION_4_5, rather than 1_2, 2_3, 3_4 and 4_5.
            builder.addMigrations(MIGRATION_1_2);
            builder.addMigrations(MIGRATION_1_3);
            builder.addMigrations(MIGRATION_2_3);
            builder.addMigrations(MIGRATION_1_4);
            builder.addMigrations(MIGRATION_2_4);
            builder.addMigrations(MIGRATION_3_4);
            builder.addMigrations(MIGRATION_4_5);
            database = builder.build();
            // Room opens the file lazily. This call runs any migration and Room's schema
            // validation now, inside the try, so a failure lands in the catches below instead of
            // at the first query.
            database.getOpenHelper().getWritableDatabase();
        } catch (SQLiteException e) {
            // A SQLite error rebuilds with the same migrations but does not force an open. The
            // file is first opened when its version is read at the end of the constructor.
            buildFallbackDatabase(context);
        } catch (IllegalStateException e) {
            // Only an IllegalStateException retries, allowing a destructive migration, with the
            // same migrations added.
            RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db");
            // With this flag, when no migration path exists Room drops and recreates the tables,
            // so stored rows are lost instead of the open failing.
            builder.fallbackToDestructiveMigration();
            builder.addMigrations(MIGRATION_1_2);
            builder.addMigrations(MIGRATION_1_3);
            builder.addMigrations(MIGRATION_2_3);
            builder.addMigrations(MIGRATION_1_4);
            builder.addMigrations(MIGRATION_2_4);
            builder.addMigrations(MIGRATION_3_4);
            builder.addMigrations(MIGRATION_4_5);
            // Unlike the first attempt, this build is not opened here. The open happens when the
            // version is read below.
            database = builder.build();
        } catch (Exception e) {
            // Any other exception takes the same plain rebuild as a SQLite error.
            buildFallbackDatabase(context);
        }
        // Opens the database if it is still closed and stores the file's actual schema version in
        // the static field. On the catch paths this is the first open, and no catch surrounds it,
        // so an error here leaves the constructor.
        version = database.getOpenHelper().getWritableDatabase().getVersion();
    }

    public DownloadDao getDao() {
        // When this holder has no database, the call goes through the shared instance instead,
        // which getInstance() builds from appContext if it does not exist yet.
        return database != null ? database.getDownLoadDao() : getInstance(appContext).getDao();
    }

    /**
     * Version 1 to 2 adds the nullable bgColor and enName columns to StickerGroup. Existing rows
     * read them as NULL.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
        }
    };

    /**
     * Goes from 1 to 3 directly. It repeats the work of MIGRATION_1_2 and MIGRATION_2_3 in one
     * step so that Room need not chain them.
     */
    public static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // In SQLite, ALTER TABLE ADD COLUMN fails if the column already exists, so each column
            // added here must be absent from a version-1 file. The CREATE TABLE IF NOT EXISTS
            // statements below do nothing if their table is already there.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");
            // Both Free tables use an autoincrement integer id as primary key. Their NOT NULL
            // integer columns default to 0, so inserts that leave those columns out still succeed.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' " +
                    "TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");
            // SQLite needs a non-null default when it adds a NOT NULL column. DEFAULT 0 fills
            // every existing row, so old groups get downloadTime 0 and old stickers start with
            // clickCount 0 and lastClickTime 0.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Goes from 2 to 3. It creates the Free tables and the three counters, but not bgColor and
     * enName, which MIGRATION_1_2 has already added to a version-2 file.
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, " +
                    "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' " +
                    "TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Goes from 1 straight to 4: everything in MIGRATION_1_3, plus the two Poster tables and isHot
     * on FreeSticker.
     */
    public static final Migration MIGRATION_1_4 = new Migration(1, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // PosterSticker holds every column that PosterStickerQuery resolves, including
            // posterType and isHot. On a migrated file, that query's lookups therefore find their
            // names.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, " +
                    "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' " +
                    "TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN bgColor TEXT");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN enName TEXT");

            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' " +
                    "TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
            // FreeSticker was created just above without isHot, so adding the column cannot
            // collide. Existing rows get 0.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Goes from 2 to 4. It matches MIGRATION_1_4 except for bgColor and enName, which a version-2
     * file already has.
     */
    public static final Migration MIGRATION_2_4 = new Migration(2, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, " +
                    "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' " +
                    "TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, 'storeImg' " +
                    "TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'FreeSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'freeType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0) ");

            // ALTER TABLE needs FreeSticker to exist, so this statement must come after the CREATE
            // above.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN downloadTime INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN clickCount INTEGER  NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN lastClickTime INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Goes from 3 to 4 and adds only the Poster tables and isHot on FreeSticker. A version-3 file
     * already has the Free tables and the counters.
     */
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, " +
                    "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' " +
                    "TEXT, 'enName' TEXT) ");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'PosterSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'posterType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0) ");
            // Expects FreeSticker to exist without isHot, which is the state MIGRATION_1_3 and
            // MIGRATION_2_3 leave it in.
            database.execSQL("ALTER TABLE FreeSticker ADD COLUMN isHot INTEGER  NOT NULL DEFAULT 0");
        }
    };

    /**
     * Goes from 4 to 5. It adds the two Splicing tables and the isSvg and shopPosition columns. No
     * other migration ends at 5, so every registered path to 5 finishes with this step.
     */
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'SplicingGroup'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT, " +
                    "'storeImg' TEXT, 'needPay' INTEGER NOT NULL DEFAULT 0, 'splicingType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0, 'bgColor' " +
                    "TEXT, 'enName' TEXT) ");
            // SplicingSticker holds all sixteen columns that SplicingStickerQuery resolves,
            // including splicingType and isSvg.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'SplicingSticker'('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, 'fileName' TEXT, 'downloadPath' " +
                    "TEXT, 'downloaded' INTEGER NOT NULL DEFAULT 0, 'localPath' TEXT, 'groupName' TEXT, 'downloadType' TEXT, 'thumbPath' TEXT, 'versionCode' TEXT,  " +
                    "'needPay' INTEGER NOT NULL DEFAULT 0, 'splicingType' INTEGER NOT NULL DEFAULT 0, 'position' INTEGER NOT NULL DEFAULT 0 ," +
                    "'progress' INTEGER NOT NULL DEFAULT 0 ,'downloadState' INTEGER NOT NULL DEFAULT 0,'isHot' INTEGER NOT NULL DEFAULT 0 ,'isSvg' INTEGER NOT NULL DEFAULT 0) ");
            database.execSQL("ALTER TABLE Sticker ADD COLUMN isSvg INTEGER NOT NULL DEFAULT 0");
            // shopPosition starts at 0 for every existing StickerGroup row.
            database.execSQL("ALTER TABLE StickerGroup ADD COLUMN shopPosition INTEGER NOT NULL DEFAULT 0");
        }
    };


    /**
     * Builds without forcing an open and without destructive fallback. A file that still cannot be
     * migrated fails only when the constructor reads its version afterwards.
     */
    public final void buildFallbackDatabase(Context context) {
        RoomDatabase.Builder<DownLoadDatabase> builder = Room.databaseBuilder(context, DownLoadDatabase.class, "download-db");
        builder.addMigrations(MIGRATION_1_2);
        builder.addMigrations(MIGRATION_1_3);
        builder.addMigrations(MIGRATION_2_3);
        builder.addMigrations(MIGRATION_1_4);
        builder.addMigrations(MIGRATION_2_4);
        builder.addMigrations(MIGRATION_3_4);
        builder.addMigrations(MIGRATION_4_5);
        database = builder.build();
    }
}

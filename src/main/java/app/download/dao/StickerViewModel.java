/*
 * Exposes sticker tables from the Room database as LiveData. Each getter builds a RoomSQLiteQuery,
 * binds the group name where the query needs one, and asks the database's InvalidationTracker for
 * LiveData that watches that single table, so observers get a new list whenever the table changes.
 * The query object passed in runs the SQL when the LiveData needs data.
 */
package app.download.dao;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import androidx.room.RoomSQLiteQuery;

import java.util.List;

import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerStateEntity;

public class StickerViewModel extends AndroidViewModel {
    public StickerViewModel(Application application) {
        super(application);
    }

    /**
     * This looks up the database singleton on every call; the getters cast the result to
     * StickerDaoImpl to reach its database field, so the DAO must be that class.
     */
    public final DownloadDao getDatabase() {
        return StickerDatabase.getInstance(getApplication())
                .getDao();
    }

    public LiveData<List<StickerCatalogEntity>> getPosterStickers(String groupName) {
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE groupName = ?", 1);
        // A null group binds SQL NULL, and "groupName = NULL" matches no row, so a null name
        // yields an empty list.
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"PosterSticker"}, false, new PosterStickerQuery(dao, query));
    }

    public LiveData<List<StickerDownloadEntity>> getSplicingStickers(String groupName) {
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE groupName = ?", 1);
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"SplicingSticker"}, false, new SplicingStickerQuery(dao, query));
    }

    public LiveData<List<StickerStateEntity>> getFreeStickers() {
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        // This query has no arguments, so it is acquired with zero bind slots, and rows come back
        // ordered by position.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker ORDER BY position", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"FreeSticker"}, false, new LoadStickerStatesQuery(dao, query));
    }

    public LiveData<List<ClickRecordEntity>> getStickers(String groupName) {
        StickerDaoImpl dao = (StickerDaoImpl) getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
        if (groupName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, groupName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"Sticker"}, false, new LoadClickRecordsQuery(dao, query));
    }
}

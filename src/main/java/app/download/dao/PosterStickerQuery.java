package app.download.dao;

import android.database.Cursor;

import app.download.entity.StickerCatalogEntity;

import g.w.m_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the given query into a list of StickerCatalogEntity. When no rows match, the
 * result is an empty list, never null.
 */
public class PosterStickerQuery implements Callable {
    public final m_2 query;
    public final StickerDaoImpl dao;

    public PosterStickerQuery(StickerDaoImpl dao, m_2 query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Cursor cursor = g.w.s.b.b(this.dao.database, query, false, null);
        // The finally block closes the cursor even when one of the reads below throws.
        try {
            int posterTypeIndex = g.o.a.h(cursor, "posterType");
            int positionIndex = g.o.a.h(cursor, "position");
            int needPayIndex = g.o.a.h(cursor, "needPay");
            int progressIndex = g.o.a.h(cursor, "progress");
            int downloadStateIndex = g.o.a.h(cursor, "downloadState");
            int isHotIndex = g.o.a.h(cursor, "isHot");
            int idIndex = g.o.a.h(cursor, "id");
            int fileNameIndex = g.o.a.h(cursor, "fileName");
            int downloadPathIndex = g.o.a.h(cursor, "downloadPath");
            int downloadedIndex = g.o.a.h(cursor, "downloaded");
            int localPathIndex = g.o.a.h(cursor, "localPath");
            int groupNameIndex = g.o.a.h(cursor, "groupName");
            int downloadTypeIndex = g.o.a.h(cursor, "downloadType");
            int thumbPathIndex = g.o.a.h(cursor, "thumbPath");
            int versionCodeIndex = g.o.a.h(cursor, "versionCode");
            // The list is sized to the row count, so adding each row never grows it.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // id, downloadType and fileName go through the constructor in that order. Every
                // other column is copied onto fields afterwards.
                StickerCatalogEntity stickerCatalogEntity = new StickerCatalogEntity(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                stickerCatalogEntity.posterType = cursor.getInt(posterTypeIndex);
                stickerCatalogEntity.position = cursor.getInt(positionIndex);
                // Flags are stored as INTEGER columns, and any nonzero value reads as true.
                stickerCatalogEntity.needPay = cursor.getInt(needPayIndex) != 0;
                stickerCatalogEntity.progress = cursor.getInt(progressIndex);
                stickerCatalogEntity.downloadState = cursor.getInt(downloadStateIndex);
                stickerCatalogEntity.isHot = cursor.getInt(isHotIndex) != 0;
                stickerCatalogEntity.downloadPath = cursor.getString(downloadPathIndex);
                stickerCatalogEntity.downloaded = cursor.getInt(downloadedIndex) != 0;
                stickerCatalogEntity.localPath = cursor.getString(localPathIndex);
                stickerCatalogEntity.groupName = cursor.getString(groupNameIndex);
                stickerCatalogEntity.thumbPath = cursor.getString(thumbPathIndex);
                stickerCatalogEntity.versionCode = cursor.getString(versionCodeIndex);
                arrayList.add(stickerCatalogEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        query.h();
    }
}

package app.download.dao;

import android.database.Cursor;

import app.download.entity.SplicingDownloadEntity;

import g.w.m_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads every row of the given query into a list of SplicingDownloadEntity. When no rows match,
 * the result is an empty list, never null.
 */
public class SplicingStickerQuery implements Callable {

    public final m_2 query;

    public final StickerDaoImpl dao;

    public SplicingStickerQuery(StickerDaoImpl dao, m_2 query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object call() {
        Cursor cursor = g.w.s.b.b(this.dao.database, this.query, false, null);
        // The finally block closes the cursor even when one of the reads below throws.
        try {
            // splicingType and isSvg are the columns this reader adds over the poster reader. Both
            // exist on the SplicingSticker table created in MIGRATION_4_5.
            int splicingTypeIndex = g.o.a.h(cursor, "splicingType");
            int positionIndex = g.o.a.h(cursor, "position");
            int needPayIndex = g.o.a.h(cursor, "needPay");
            int progressIndex = g.o.a.h(cursor, "progress");
            int downloadStateIndex = g.o.a.h(cursor, "downloadState");
            int isHotIndex = g.o.a.h(cursor, "isHot");
            int isSvgIndex = g.o.a.h(cursor, "isSvg");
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
                SplicingDownloadEntity splicingDownloadEntity = new SplicingDownloadEntity(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                splicingDownloadEntity.splicingType = cursor.getInt(splicingTypeIndex);
                splicingDownloadEntity.position = cursor.getInt(positionIndex);
                // Flags are stored as INTEGER columns, and any nonzero value reads as true.
                splicingDownloadEntity.needPay = cursor.getInt(needPayIndex) != 0;
                splicingDownloadEntity.progress = cursor.getInt(progressIndex);
                splicingDownloadEntity.downloadState = cursor.getInt(downloadStateIndex);
                splicingDownloadEntity.isHot = cursor.getInt(isHotIndex) != 0;
                splicingDownloadEntity.isSvg = cursor.getInt(isSvgIndex) != 0;
                splicingDownloadEntity.downloadPath = cursor.getString(downloadPathIndex);
                splicingDownloadEntity.downloaded = cursor.getInt(downloadedIndex) != 0;
                splicingDownloadEntity.localPath = cursor.getString(localPathIndex);
                splicingDownloadEntity.groupName = cursor.getString(groupNameIndex);
                splicingDownloadEntity.thumbPath = cursor.getString(thumbPathIndex);
                splicingDownloadEntity.versionCode = cursor.getString(versionCodeIndex);
                arrayList.add(splicingDownloadEntity);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        this.query.h();
    }
}

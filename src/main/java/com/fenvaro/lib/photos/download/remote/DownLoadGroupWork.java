package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerEntity;
import app.photo.lib.media.download.entity.StickerGroupEntity;

import g.h0.e;
import g.w.m_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import m.t;

public class DownLoadGroupWork extends BaseDownLoadWork {
    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.a processDownload(t client, Context context) {
        e inputData = getInputData();
        // groupName in the input is matched against Sticker.groupName and against
        // StickerGroup.fileName.
        String groupId = inputData.c("groupName");
        String downloadType = inputData.c("downloadType");
        DownloadDao dao = StickerDatabase.getInstance(context).getDao();
        if (downloadType == null || groupId == null) return new ListenableWorker.a.c_2();
        if (dao == null) return new ListenableWorker.a.c_2();
        StickerGroupEntity groupEntity = null;
        ArrayList<DownloadEntity> result = new ArrayList<>();
        // Only "sticker" fills result. Any other type skips the loop and the updates below.
        if (downloadType.equals("sticker")) {
            // This cast assumes the sticker database's DAO is a StickerDaoImpl.
            StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
            //查询该组下的贴纸
            m_2 stickerQuery = m_2.d("SELECT * FROM Sticker WHERE groupName = ?", 1);
            stickerQuery.g(1, groupId);
            daoImpl.db.b();
            Cursor cursor = g.w.s.b.b(daoImpl.db, stickerQuery, false, null);
            ArrayList<StickerEntity> stickers;
            try {
                // Column indexes are looked up by name once, before iterating rows.
                int typeIndex = g.o.a.h(cursor, "type");
                int positionIndex = g.o.a.h(cursor, "position");
                int lastClickTimeIndex = g.o.a.h(cursor, "lastClickTime");
                int clickCountIndex = g.o.a.h(cursor, "clickCount");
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
                stickers = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    String fileName = cursor.getString(fileNameIndex);
                    String stickerType = cursor.getString(downloadTypeIndex);
                    StickerEntity sticker = new StickerEntity(id, stickerType, fileName);
                    sticker.type = cursor.getInt(typeIndex);
                    sticker.position = cursor.getLong(positionIndex);
                    sticker.lastClickTime = cursor.getLong(lastClickTimeIndex);
                    sticker.clickCount = cursor.getLong(clickCountIndex);
                    sticker.isSvg = cursor.getInt(isSvgIndex) != 0;
                    sticker.downloadPath = cursor.getString(downloadPathIndex);
                    sticker.downloaded = cursor.getInt(downloadedIndex) != 0;
                    sticker.localPath = cursor.getString(localPathIndex);
                    sticker.groupName = cursor.getString(groupNameIndex);
                    sticker.thumbPath = cursor.getString(thumbPathIndex);
                    sticker.versionCode = cursor.getString(versionCodeIndex);
                    stickers.add(sticker);
                }
            } finally {
                cursor.close();
                stickerQuery.h();
            }
            result.addAll(stickers);
            //查询贴纸组
            m_2 groupQuery = m_2.d("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
            groupQuery.g(1, groupId);
            daoImpl.db.b();
            Cursor groupCursor = g.w.s.b.b(daoImpl.db, groupQuery, false, null);
            try {
                int storeImgIndex = g.o.a.h(groupCursor, "storeImg");
                int needPayIndex = g.o.a.h(groupCursor, "needPay");
                int typeIndex = g.o.a.h(groupCursor, "type");
                int positionIndex = g.o.a.h(groupCursor, "position");
                int bgColorIndex = g.o.a.h(groupCursor, "bgColor");
                int enNameIndex = g.o.a.h(groupCursor, "enName");
                int downloadTimeIndex = g.o.a.h(groupCursor, "downloadTime");
                int shopPositionIndex = g.o.a.h(groupCursor, "shopPosition");
                int idIndex = g.o.a.h(groupCursor, "id");
                int fileNameIndex = g.o.a.h(groupCursor, "fileName");
                int downloadPathIndex = g.o.a.h(groupCursor, "downloadPath");
                int downloadedIndex = g.o.a.h(groupCursor, "downloaded");
                int localPathIndex = g.o.a.h(groupCursor, "localPath");
                int groupNameIndex = g.o.a.h(groupCursor, "groupName");
                int downloadTypeIndex = g.o.a.h(groupCursor, "downloadType");
                int thumbPathIndex = g.o.a.h(groupCursor, "thumbPath");
                int versionCodeIndex = g.o.a.h(groupCursor, "versionCode");
                // Only the first matching group row is read. If there is none, groupEntity stays
                // null and no group row is updated.
                if (groupCursor.moveToFirst()) {
                    long id = groupCursor.getLong(idIndex);
                    String fileName = groupCursor.getString(fileNameIndex);
                    String groupType = groupCursor.getString(downloadTypeIndex);
                    groupEntity = new StickerGroupEntity(id, groupType, fileName);
                    groupEntity.storeImg = groupCursor.getString(storeImgIndex);
                    groupEntity.needPay = groupCursor.getInt(needPayIndex) != 0;
                    groupEntity.type = groupCursor.getInt(typeIndex);
                    groupEntity.position = groupCursor.getLong(positionIndex);
                    groupEntity.bgColor = groupCursor.getString(bgColorIndex);
                    groupEntity.enName = groupCursor.getString(enNameIndex);
                    groupEntity.downloadTime = groupCursor.getLong(downloadTimeIndex);
                    groupEntity.shopPosition = groupCursor.getInt(shopPositionIndex);
                    groupEntity.downloadPath = groupCursor.getString(downloadPathIndex);
                    groupEntity.downloaded = groupCursor.getInt(downloadedIndex) != 0;
                    groupEntity.localPath = groupCursor.getString(localPathIndex);
                    groupEntity.groupName = groupCursor.getString(groupNameIndex);
                    groupEntity.thumbPath = groupCursor.getString(thumbPathIndex);
                    groupEntity.versionCode = groupCursor.getString(versionCodeIndex);
                }
            } finally {
                groupCursor.close();
                groupQuery.h();
            }
        }
        String groupName = groupId;
        int size = result.size();
        Map<String, Object> progress = new HashMap<>();
        boolean isOk = true;
        for (int i = 0; i < size; i++) {
            DownloadEntity d = result.get(i);
            // The first host is tried first, and the CDN host is used as a fallback on failure.
            String fileUrl = "https://photo.download.example/photolib/" + d.downloadPath;
            if (!d.downloaded) {//第一次下载
                File target = getDownloadFile(context, d);
                if (target == null)   //文件创建失败
                    return new ListenableWorker.a.a_2();
                isOk = downloadFile(client, target, fileUrl);
                if (!isOk) {
                    fileUrl = "https://bundle.cdn.example/photolib/" + d.downloadPath;
                    isOk = downloadFile(client, target, fileUrl);
                }

                if (isOk) {
                    d.downloaded = true;
                    d.localPath = target.getPath();
                }
            } else {
                // An entry marked downloaded whose file has disappeared is fetched again.
                File local = new File(d.localPath);
                if (local.exists()) { //本地文件已存在
                    isOk = true;
                } else {
                    File target = getDownloadFile(context, d);
                    if (target == null)   //文件创建失败
                        return new ListenableWorker.a.a_2();
                    isOk = downloadFile(client, target, fileUrl);
                    if (!isOk) {
                        fileUrl = "https://bundle.cdn.example/photolib/" + d.downloadPath;
                        isOk = downloadFile(client, target, fileUrl);
                    }
                    if (isOk) {
                        d.downloaded = true;
                        d.localPath = target.getPath();
                    }
                }
            }
            if (!isOk)
                return new ListenableWorker.a.a_2();

            //更新progress
            progress.put("key-download-group-name", groupName);
            progress.put("key-download-state", 2);
            // This is a float percentage of finished files. For example, the 2nd of 4 files gives
            // 50.0. size is never 0 inside this loop.
            progress.put("key-download-progress", ((i + 1) * 1.0f / size) * 100f);
            e data = new e(progress);
            e.d(data);
            setProgressAsync(data);
        }

        // Stickers are written back only after every file succeeded, with their downloaded flag
        // and localPath updated.
        if (downloadType.equals("sticker")) {
            ArrayList<StickerEntity> dd = new ArrayList<>();
            for (DownloadEntity d : result) {
                if (d instanceof StickerEntity) {
                    dd.add((StickerEntity) d);
                }

            }
            StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
            daoImpl.updateStickers(dd);
            if (groupEntity != null) {
                groupEntity.downloaded = true;
                // The group is stamped as downloaded now, after all its stickers are in place.
                groupEntity.downloadTime = System.currentTimeMillis();
                daoImpl.db.b();
                g.w.k_2 database = daoImpl.db;
                database.a();
                database.g();
                try {
                    daoImpl.stickerGroupUpdateAdapter.f(groupEntity);
                    daoImpl.db.l();
                } finally {
                    daoImpl.db.h();
                }
            }
        }
        return new ListenableWorker.a.c_2();
    }

}

/*
 * Downloads every file of one content group and records the outcome. The group name and type come
 * from the input data. For "sticker", the worker loads the group's Sticker rows, fetching and
 * inserting the remote sticker list first when there are none, and reads the matching StickerGroup
 * row. Each entity's file is then downloaded from the primary host, falling back to the CDN host.
 * Group progress is published after each item, and the first item that cannot be fetched fails the
 * whole work. Only after every item succeeds are the sticker rows saved and the group marked
 * downloaded with a timestamp. For any other type the list stays empty, so the work succeeds
 * without downloading.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.ClickRecordEntity;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerEntity;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadGroupWork extends BaseDownLoadWork {
    public DownLoadGroupWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result processDownload(OkHttpClient client, Context context) {
        Data inputData = getInputData();
        String groupId = inputData.getString("groupName");
        String downloadType = inputData.getString("downloadType");
        DownloadDao dao = StickerDatabase.getInstance(context).getDao();
        // Missing inputs or a missing DAO end in success rather than failure, so WorkManager does
        // not retry them.
        if (downloadType == null || groupId == null) return ListenableWorker.Result.success();
        if (dao == null) return ListenableWorker.Result.success();
        StickerEntity groupEntity = null;
        ArrayList<DownloadEntity> result = new ArrayList<>();
        if (downloadType.equals("sticker")) {
            // The "sticker" path assumes the DAO returned is the StickerDaoImpl, and needs its
            // database and adapters directly.
            StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
            ArrayList<ClickRecordEntity> stickers = queryStickers(daoImpl, groupId);
            // A remote group has no sticker rows until its sticker list is fetched.
            if (stickers.isEmpty()) {
                // After a successful fetch the table is queried again so the newly inserted rows,
                // each marked not downloaded, enter the list.
                if (!fetchStickerList(client, daoImpl, groupId)) return ListenableWorker.Result.failure();
                stickers = queryStickers(daoImpl, groupId);
            }
            result.addAll(stickers);
            //查询贴纸组
            RoomSQLiteQuery groupQuery = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
            groupQuery.bindString(1, groupId);
            daoImpl.database.assertNotSuspendingTransaction();
            Cursor groupCursor = DBUtil.query(daoImpl.database, groupQuery, false, null);
            try {
                // getColumnIndexOrThrow throws if a column is absent, so the StickerGroup table
                // must have every column listed here.
                int storeImgIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "storeImg");
                int needPayIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "needPay");
                int typeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "type");
                int positionIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "position");
                int bgColorIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "bgColor");
                int enNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "enName");
                int downloadTimeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadTime");
                int shopPositionIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "shopPosition");
                int idIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "id");
                int fileNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "fileName");
                int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadPath");
                int downloadedIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloaded");
                int localPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "localPath");
                int groupNameIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "groupName");
                int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "downloadType");
                int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "thumbPath");
                int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(groupCursor, "versionCode");
                // Only the first matching row is used. With no row, groupEntity stays null and the
                // final group update is skipped.
                if (groupCursor.moveToFirst()) {
                    long id = groupCursor.getLong(idIndex);
                    String fileName = groupCursor.getString(fileNameIndex);
                    String groupType = groupCursor.getString(downloadTypeIndex);
                    groupEntity = new StickerEntity(id, groupType, fileName);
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
                // The cursor is closed before the query is released back to Room's pool, and both
                // run even if reading a column throws.
                groupCursor.close();
                groupQuery.release();
            }
        }
        String groupName = groupId;
        int size = result.size();
        Map<String, Object> progress = new HashMap<>();
        boolean isOk = true;
        for (int i = 0; i < size; i++) {
            DownloadEntity d = result.get(i);
            // Every item tries the primary host first. The same downloadPath is reused for the CDN
            // fallback.
            String fileUrl = "https://photo.download.example/photolib/" + d.downloadPath;
            if (!d.downloaded) {//第一次下载
                // getDownloadFile deletes any stale file at the target path, so the download
                // starts from an empty file.
                File target = getDownloadFile(context, d);
                if (target == null)   //文件创建失败
                    return ListenableWorker.Result.failure();
                isOk = downloadFile(client, target, fileUrl);
                // The retry writes to the same target, and the new FileOutputStream overwrites
                // whatever the first attempt left.
                if (!isOk) {
                    fileUrl = "https://bundle.cdn.example/photolib/" + d.downloadPath;
                    isOk = downloadFile(client, target, fileUrl);
                }

                // This only updates the entity in memory. The database row is written after the
                // loop, through updateStickers.
                if (isOk) {
                    d.downloaded = true;
                    d.localPath = target.getPath();
                }
            } else {
                // For an item already marked downloaded, an existing file at localPath counts as
                // done. Otherwise it is fetched again the same way as a first download.
                File local = new File(d.localPath);
                if (local.exists()) { //本地文件已存在
                    isOk = true;
                } else {
                    File target = getDownloadFile(context, d);
                    if (target == null)   //文件创建失败
                        return ListenableWorker.Result.failure();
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
            // Returning here also skips the saves after the loop, so items fetched earlier in this
            // run are not recorded in the database.
            if (!isOk)
                return ListenableWorker.Result.failure();

            //更新progress
            progress.put("key-download-group-name", groupName);
            progress.put("key-download-state", 2);
            // Progress is a float percentage of items done. For example, after the second of three
            // items it is about 66.7. These updates share keys with the per-file updates from
            // downloadFile, but carry the group id instead of a file name.
            progress.put("key-download-progress", ((i + 1) * 1.0f / size) * 100f);
            setProgressAsync(new Data.Builder().putAll(progress).build());
        }

        // Rows are persisted only for stickers, because only that type fills the list.
        if (downloadType.equals("sticker")) {
            ArrayList<ClickRecordEntity> dd = new ArrayList<>();
            for (DownloadEntity d : result) {
                if (d instanceof ClickRecordEntity) {
                    dd.add((ClickRecordEntity) d);
                }

            }
            StickerDaoImpl daoImpl = (StickerDaoImpl) dao;
            daoImpl.updateStickers(dd);
            // The group update runs inside an explicit transaction. Without the
            // setTransactionSuccessful call, endTransaction would roll it back.
            if (groupEntity != null) {
                groupEntity.downloaded = true;
                groupEntity.downloadTime = System.currentTimeMillis();
                daoImpl.database.assertNotSuspendingTransaction();
                daoImpl.database.beginTransaction();
                try {
                    daoImpl.__updateAdapterOfShopStickerGroup.handle(groupEntity);
                    daoImpl.database.setTransactionSuccessful();
                } finally {
                    daoImpl.database.endTransaction();
                }
            }
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Returns every Sticker row whose groupName equals groupId as a ClickRecordEntity, or an empty
     * list when there are none.
     */
    private static ArrayList<ClickRecordEntity> queryStickers(StickerDaoImpl daoImpl, String groupId) {
        //查询该组下的贴纸
        RoomSQLiteQuery stickerQuery = RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE groupName = ?", 1);
        stickerQuery.bindString(1, groupId);
        daoImpl.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(daoImpl.database, stickerQuery, false, null);
        ArrayList<ClickRecordEntity> stickers;
        try {
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int positionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "position");
            int lastClickTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastClickTime");
            int clickCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "clickCount");
            int isSvgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isSvg");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
            int downloadPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadPath");
            int downloadedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloaded");
            int localPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localPath");
            int groupNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "groupName");
            int downloadTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "downloadType");
            int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbPath");
            int versionCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "versionCode");
            // The list is sized from the cursor's row count up front.
            stickers = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idIndex);
                String fileName = cursor.getString(fileNameIndex);
                String stickerType = cursor.getString(downloadTypeIndex);
                ClickRecordEntity sticker = new ClickRecordEntity(id, stickerType, fileName);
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
            stickerQuery.release();
        }
        return stickers;
    }

    /**
     * Fetches the remote group's sticker list, STICKER/<group>/sticker.json, and stores its
     * stickers as not yet downloaded rows. False when the server gave no list.
     */
    private static boolean fetchStickerList(OkHttpClient client, StickerDaoImpl daoImpl, String groupName) {
        // Any failure, whether a non-2xx status, a missing body, an I/O error or a JSON parse
        // error, returns false. The response is closed by try-with-resources.
        Request request = new Request.Builder()
                .url(ServerConfig.resolve("https://photos.example/photolib/STICKER/" + groupName + "/sticker.json")).build();
        JSONObject json;
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) return false;
            json = JSON.parseObject(body.string());
        } catch (Exception e) {
            return false;
        }
        // A JSON without a "sticker" array counts as no list. An empty array still returns true,
        // so the caller's loop then has nothing to download.
        JSONArray jsonArray = json == null ? null : json.getJSONArray("sticker");
        if (jsonArray == null) return false;
        // The list's top-level versionCode is copied onto every sticker it inserts.
        String versionCode = json.getString("versionCode");
        for (int index = 0; index < jsonArray.size(); index++) {
            JSONObject o = jsonArray.getJSONObject(index);
            // getLongValue and getBooleanValue fall back to 0 and false for missing fields. Every
            // row is stored as type 1 and not downloaded, so the caller's loop fetches each one.
            ClickRecordEntity asset = new ClickRecordEntity(o.getLongValue("id"), "sticker", o.getString("name"));
            asset.versionCode = versionCode;
            asset.groupName = groupName;
            asset.downloadPath = o.getString("downloadPath");
            asset.thumbPath = o.getString("thumbPath");
            asset.downloaded = false;
            asset.type = 1;
            asset.isSvg = o.getBooleanValue("isSvg");
            asset.position = o.getLongValue("position");
            daoImpl.insertSticker(asset);
        }
        return true;
    }
}

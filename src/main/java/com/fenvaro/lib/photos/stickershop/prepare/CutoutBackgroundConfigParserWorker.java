/*
 * Turns a downloaded cutout-background config into database rows. parseConfig walks each group in
 * the JSON and compares it by id with the stored group, then does the same for each of that
 * group's backgrounds, sorting both into new and changed lists. A record is rebuilt only when it
 * is missing or when the JSON versionCode differs from the stored one, so unchanged entries are
 * left alone. The lists are then written: new groups, changed groups and changed backgrounds as
 * three batches, and new backgrounds one by one with an update fallback.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.a0_2;
import androidx.room.e0_2;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.google.android.gms.internal.consent_sdk.v_2;
import com.google.android.gms.internal.consent_sdk.z_2;

import java.util.ArrayList;

import model.CutoutBackground;
import model.CutoutBackgroundGroup;

import database.CutoutDatabase;
import database.CutoutDatabaseProvider;

import parser.ConfigParser;

public class CutoutBackgroundConfigParserWorker extends DownLoadConfigFileWorker implements ConfigParser {
    public CutoutBackgroundConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns this worker, so the same instance that holds the work parameters also does the
     * parsing.
     */
    @Override
    public final ConfigParser getParserInstance() {
        return this;
    }

    /**
     * Returns false when the database is unavailable, when the group array is missing, or when a
     * batch write throws; otherwise it returns true. Each id and numeric field is read as an
     * Integer and unboxed, so each must be present in the JSON. Stored versionCode values must be
     * non-null for the comparisons.
     */
    @Override
    public final boolean parseConfig(JSONObject response, Context appContext) {
        CutoutDatabase cutoutDatabase = CutoutDatabaseProvider.getInstance(appContext).getCutoutDatabase();
        if (cutoutDatabase == null) {
            return false;
        }
        JSONArray groupJSONArray = response.getJSONArray("cutoutBackgroundGroup");
        if (groupJSONArray == null) return false;

        ArrayList<CutoutBackgroundGroup> newGroups = new ArrayList<>();
        ArrayList<CutoutBackgroundGroup> updateGroups = new ArrayList<>();
        ArrayList<CutoutBackground> newBackgrounds = new ArrayList<>();
        ArrayList<CutoutBackground> updateBackgrounds = new ArrayList<>();

        a0_2 roomDatabase = cutoutDatabase.database;

        // The size is read once, and null entries in the array are skipped.
        for (int i = 0, groupCount = groupJSONArray.size(); i < groupCount; i++) {
            JSONObject groupJSON = groupJSONArray.getJSONObject(i);
            if (groupJSON == null)
                continue;
            String thumbPath;
            int position;
            String storeImg;
            String bgColor;
            String enName;
            boolean needPay;

            // These three values are read for every group, whether it turns out new, changed or
            // unchanged.
            long groupId = groupJSON.getInteger("id");
            String groupName = groupJSON.getString("name");
            String groupVersionCode = groupJSON.getString("versionCode");

            // Look up the stored group with the same id
            e0_2 query = e0_2.c(1, "SELECT * FROM CutoutBackgroundGroup WHERE id = ?");
            query.G(groupId, 1);
            roomDatabase.b();
            Cursor cursor = z_2.s(roomDatabase, query, false);
            CutoutBackgroundGroup group;
            try {
                int storeImgIndex = v_2.k(cursor, "storeImg");
                int needPayIndex = v_2.k(cursor, "needPay");
                int cutoutBackgroundTypeIndex = v_2.k(cursor, "cutoutBackgroundType");
                int positionIndex = v_2.k(cursor, "position");
                int bgColorIndex = v_2.k(cursor, "bgColor");
                int enNameIndex = v_2.k(cursor, "enName");
                int idIndex = v_2.k(cursor, "id");
                int fileNameIndex = v_2.k(cursor, "fileName");
                int downloadPathIndex = v_2.k(cursor, "downloadPath");
                int downloadedIndex = v_2.k(cursor, "downloaded");
                int localPathIndex = v_2.k(cursor, "localPath");
                int groupNameIndex = v_2.k(cursor, "groupName");
                int downloadTypeIndex = v_2.k(cursor, "downloadType");
                int thumbPathIndex = v_2.k(cursor, "thumbPath");
                int versionCodeIndex = v_2.k(cursor, "versionCode");
                // Only the first row is read. With no row, group stays null and the JSON entry is
                // treated as new.
                if (cursor.moveToFirst()) {
                    group = new CutoutBackgroundGroup(cursor.getLong(idIndex), cursor.getString(downloadTypeIndex), cursor.getString(fileNameIndex));
                    group.storeImg = cursor.getString(storeImgIndex);
                    group.needPay = cursor.getInt(needPayIndex) != 0;
                    group.cutoutBackgroundType = cursor.getInt(cutoutBackgroundTypeIndex);
                    group.position = cursor.getInt(positionIndex);
                    group.bgColor = cursor.getString(bgColorIndex);
                    group.enName = cursor.getString(enNameIndex);
                    group.downloadPath = cursor.getString(downloadPathIndex);
                    group.downloaded = cursor.getInt(downloadedIndex) != 0;
                    group.localPath = cursor.getString(localPathIndex);
                    group.groupName = cursor.getString(groupNameIndex);
                    group.thumbPath = cursor.getString(thumbPathIndex);
                    group.versionCode = cursor.getString(versionCodeIndex);
                } else {
                    group = null;
                }
            } finally {
                // Runs whether or not reading threw, so the cursor is closed on every path.
                cursor.close();
                query.d();
            }

            // New group: every display field comes from the JSON, downloaded starts false and the
            // download type is fixed to "cutout_background". The JSON name takes the constructor
            // slot that the stored-row path fills from fileName.
            if (group == null) {
                needPay = groupJSON.getInteger("needPay") == 1;
                position = groupJSON.getInteger("position");
                thumbPath = groupJSON.getString("thumbPath");
                storeImg = groupJSON.getString("storeImg");
                bgColor = groupJSON.getString("bgColor");
                enName = groupJSON.getString("enName");
                group = new CutoutBackgroundGroup(groupId, "cutout_background", groupName);
                group.enName = enName;
                group.versionCode = groupVersionCode;
                group.needPay = needPay;
                group.bgColor = bgColor;
                group.thumbPath = thumbPath;
                group.storeImg = storeImg;
                group.downloaded = false;
                group.cutoutBackgroundType = 1;
                group.position = position;
                newGroups.add(group);
            } else {
                // Changed group, e.g. stored versionCode "2" and JSON "3": position, images,
                // color, English name and versionCode are replaced. needPay, downloaded, localPath
                // and downloadPath keep their stored values. Equal versions add nothing to either
                // list.
                if (!group.versionCode.equals(groupVersionCode)) {
                    position = groupJSON.getInteger("position");
                    thumbPath = groupJSON.getString("thumbPath");
                    storeImg = groupJSON.getString("storeImg");
                    bgColor = groupJSON.getString("bgColor");
                    group.enName = groupJSON.getString("enName");
                    group.versionCode = groupVersionCode;
                    group.thumbPath = thumbPath;
                    group.storeImg = storeImg;
                    group.position = position;
                    group.cutoutBackgroundType = 1;
                    group.bgColor = bgColor;
                    updateGroups.add(group);
                }
            }

            // Backgrounds are checked even when the group itself was unchanged; a group without
            // this array moves straight to the next group.
            JSONArray backgroundJSONArray = groupJSON.getJSONArray("cutoutBackground");
            if (backgroundJSONArray == null) continue;

            for (int j = 0, backgroundCount = backgroundJSONArray.size(); j < backgroundCount; j++) {
                JSONObject backgroundJSON = backgroundJSONArray.getJSONObject(j);
                if (backgroundJSON == null) continue;

                String downloadPath;
                String cutoutGroupName;
                long backgroundId = backgroundJSON.getInteger("id");
                String backgroundName = backgroundJSON.getString("name");
                String backgroundVersionCode = backgroundJSON.getString("versionCode");
                // Backgrounds are looked up through the database helper rather than through a raw
                // query like the groups.
                CutoutBackground background = cutoutDatabase.findBackground(backgroundId);
                if (background == null) {
                    position = backgroundJSON.getInteger("position");
                    thumbPath = backgroundJSON.getString("thumbPath");
                    downloadPath = backgroundJSON.getString("downloadPath");
                    needPay = backgroundJSON.getInteger("needPay") == 1;
                    cutoutGroupName = backgroundJSON.getString("cutoutGroupName");
                    int isHot = backgroundJSON.getInteger("isHot");
                    String thumbHigh = backgroundJSON.getString("thumbHigh");
                    int width = backgroundJSON.getInteger("width");
                    int height = backgroundJSON.getInteger("height");

                    // groupName comes from the enclosing group's JSON name, while cutoutGroupName
                    // is taken from the background's own entry.
                    background = new CutoutBackground(backgroundId, "cutout_background", backgroundName);
                    background.versionCode = backgroundVersionCode;
                    background.needPay = needPay;
                    background.groupName = groupName;
                    background.downloadPath = downloadPath;
                    background.thumbPath = thumbPath;
                    background.downloaded = false;
                    background.cutoutBackgroundType = 1;
                    background.cutoutGroupName = cutoutGroupName;
                    background.position = position;
                    background.thumbHigh = thumbHigh;
                    background.isHot = isHot == 1;
                    background.width = width;
                    background.height = height;

                    newBackgrounds.add(background);
                } else {
                    // Changed background: the fields read from the JSON replace the stored ones.
                    // The name, groupName, downloaded and cutoutBackgroundType keep their stored
                    // values.
                    if (!background.versionCode.equals(backgroundVersionCode)) {
                        position = backgroundJSON.getInteger("position");
                        thumbPath = backgroundJSON.getString("thumbPath");
                        downloadPath = backgroundJSON.getString("downloadPath");
                        needPay = backgroundJSON.getInteger("needPay") == 1;
                        cutoutGroupName = backgroundJSON.getString("cutoutGroupName");
                        int isHot = backgroundJSON.getInteger("isHot");
                        String thumbHigh = backgroundJSON.getString("thumbHigh");
                        int width = backgroundJSON.getInteger("width");
                        int height = backgroundJSON.getInteger("height");

                        background.versionCode = backgroundVersionCode;
                        background.thumbPath = thumbPath;
                        background.downloadPath = downloadPath;
                        background.position = position;
                        background.needPay = needPay;
                        background.cutoutGroupName = cutoutGroupName;
                        background.isHot = isHot == 1;
                        background.thumbHigh = thumbHigh;
                        background.width = width;
                        background.height = height;

                        updateBackgrounds.add(background);
                    }
                }
            }
        }

        // Each batch is written in its own transaction
        try {
            // The three batches share this try, so an exception in one skips the batches after it
            // and the method returns false before any new background is written.
            roomDatabase.b();
            roomDatabase.c();
            try {
                cutoutDatabase.groupDao.g(newGroups);
                roomDatabase.o();
            } finally {
                roomDatabase.k();
            }
            roomDatabase.b();
            roomDatabase.c();
            try {
                cutoutDatabase.groupUpdateDao.f(updateGroups);
                roomDatabase.o();
            } finally {
                roomDatabase.k();
            }
            roomDatabase.b();
            roomDatabase.c();
            try {
                cutoutDatabase.backgroundUpdateDao.f(updateBackgrounds);
                roomDatabase.o();
            } finally {
                roomDatabase.k();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }

        // New backgrounds are written one at a time, so a failure affects only that item. If a
        // write throws and a row with the same id is found afterwards, the background is written
        // through updateBackground instead.
        for (CutoutBackground background : newBackgrounds) {
            try {
                roomDatabase.b();
                roomDatabase.c();
                try {
                    cutoutDatabase.backgroundDao.h(background);
                    roomDatabase.o();
                } finally {
                    roomDatabase.k();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                if (cutoutDatabase.findBackground(background.id) != null) {
                    cutoutDatabase.updateBackground(background);
                }
            }
        }
        // Reached even when single new backgrounds failed, so true does not mean every item was
        // stored.
        return true;
    }


}

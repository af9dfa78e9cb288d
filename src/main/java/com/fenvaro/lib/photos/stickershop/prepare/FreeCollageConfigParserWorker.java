/*
 * Reads the "freeGroup" array of a config JSON and syncs free background groups (ThemeEntity) and
 * their stickers (StickerStateEntity) with the database through DownloadDao. Each group and
 * sticker is looked up by id. Unknown ids become new rows, known ids whose versionCode differs are
 * rewritten, and matching versions are left alone. Changes are gathered into four lists during the
 * scan and written only afterwards. Group inserts, group updates and sticker updates are written
 * in one try that returns false on any exception. Sticker inserts follow one at a time, each
 * falling back to an update. getConfigParser returns this object, so the worker acts as its own
 * StickerFilter.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import sticker.callback.StickerFilter;
import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.entity.StickerStateEntity;
import app.download.entity.ThemeEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;

public class FreeCollageConfigParserWorker extends DownLoadConfigFileWorker implements StickerFilter {
    public FreeCollageConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public boolean accept(JSONObject jsonObject, Context context) {
        StickerDatabase stickerDatabase = StickerDatabase.getInstance(context);
        DownloadDao mStickerDao = stickerDatabase.getDao();

        // Without a DAO nothing is read or written, and the parse reports failure.
        if (mStickerDao == null) return false;
        JSONArray ja = jsonObject.getJSONArray("freeGroup");
        // A config with no "freeGroup" array writes nothing and returns false.
        if (ja == null) return false;
        ArrayList<ThemeEntity> insertGroupList = new ArrayList<>();
        ArrayList<ThemeEntity> updateGroupList = new ArrayList<>();
        ArrayList<StickerStateEntity> insertAssetList = new ArrayList<>();
        ArrayList<StickerStateEntity> updateAssetList = new ArrayList<>();
        int size = ja.size();
        for (int i = 0; i < size; i++) {
            JSONObject group = ja.getJSONObject(i);
            if (group != null) {
                long id = group.getInteger("id");
                String name = group.getString("name");
                String versionCode = group.getString("versionCode");
                // The stored row for this id decides between building a new entity and possibly
                // updating the existing one.
                ThemeEntity gr = mStickerDao.getFreeGroup(id);
                if (gr == null) {
                    int free = group.getInteger("needPay");
                    // needPay is true only for exactly 1. For example, 1 gives true, while 0 or 2
                    // both give false.
                    boolean needPay = free == 1;
                    int position = group.getInteger("position");
                    String bgPath = group.getString("thumbPath");
                    String color = group.getString("storeImg");
                    String bgColor = group.getString("bgColor");
                    String enName = group.getString("enName");
                    // New groups are tagged "free_background" with freeType 1 and start with
                    // downloaded false.
                    ThemeEntity entity = new ThemeEntity(id, "free_background", name);
                    entity.enName = enName;
                    entity.versionCode = versionCode;
                    entity.needPay = needPay;
                    entity.bgColor = bgColor;
                    entity.thumbPath = bgPath;
                    entity.storeImg = color;
                    entity.downloaded = false;
                    entity.freeType = 1;
                    entity.position = position;
                    insertGroupList.add(entity);
                } else {
                    // Updates happen only when the version string changes. The stored name,
                    // needPay and downloaded flag are kept, while enName, thumbPath, storeImg,
                    // position and bgColor are overwritten.
                    if (!gr.versionCode.equals(versionCode)) {
                        int position = group.getInteger("position");
                        String bgPath = group.getString("thumbPath");
                        String color = group.getString("storeImg");
                        String bgColor = group.getString("bgColor");
                        gr.enName = group.getString("enName");
                        gr.versionCode = versionCode;
                        gr.thumbPath = bgPath;
                        gr.storeImg = color;
                        gr.position = position;
                        gr.freeType = 1;
                        gr.bgColor = bgColor;
                        updateGroupList.add(gr);
                    }
                }

                // Stickers are scanned whether or not their group changed, and each is compared on
                // its own versionCode.
                JSONArray groupJa = group.getJSONArray("freeSticker");
                if (groupJa != null) {
                    int groupJaSize = groupJa.size();
                    for (int j = 0; j < groupJaSize; j++) {
                        JSONObject asset = groupJa.getJSONObject(j);
                        if (asset != null) {
                            long idGroup = asset.getInteger("id");
                            String nameGroup = asset.getString("name");
                            String versionCodeGroup = asset.getString("versionCode");
                            StickerStateEntity stickerGroup = mStickerDao.getFreeSticker(idGroup);
                            if (stickerGroup == null) {
                                int positionGroup = asset.getInteger("position");
                                String bgPathGroup = asset.getString("thumbPath");
                                String colorGroup = asset.getString("downloadPath");
                                int freeGroup = asset.getInteger("needPay");
                                boolean needPayAssets = freeGroup == 1;

                                StickerStateEntity stickerStateEntity = new StickerStateEntity(idGroup, "free_background", nameGroup);
                                stickerStateEntity.versionCode = versionCodeGroup;
                                stickerStateEntity.needPay = needPayAssets;
                                // A sticker is tied to its group by the group's name, not its id.
                                stickerStateEntity.groupName = name;
                                stickerStateEntity.downloadPath = colorGroup;
                                stickerStateEntity.thumbPath = bgPathGroup;
                                stickerStateEntity.downloaded = false;
                                stickerStateEntity.freeType = 1;
                                stickerStateEntity.position = positionGroup;
                                insertAssetList.add(stickerStateEntity);
                            } else {
                                // A changed sticker version refreshes needPay along with the paths
                                // and position, but keeps its stored name, groupName and
                                // downloaded flag.
                                if (!stickerGroup.versionCode.equals(versionCodeGroup)) {
                                    int positionGroup = asset.getInteger("position");
                                    String bgPathGroup = asset.getString("thumbPath");
                                    String colorGroup = asset.getString("downloadPath");
                                    int freeGroup = asset.getInteger("needPay");
                                    boolean needPayAssets = freeGroup == 1;

                                    stickerGroup.versionCode = versionCodeGroup;
                                    stickerGroup.thumbPath = bgPathGroup;
                                    stickerGroup.freeType = 1;
                                    stickerGroup.downloadPath = colorGroup;
                                    stickerGroup.position = positionGroup;
                                    stickerGroup.needPay = needPayAssets;
                                    updateAssetList.add(stickerGroup);
                                }
                            }
                        }
                    }
                }
            }
        }
        // All three writes share one try. If any of them throws, the rest of the block and every
        // sticker insert are skipped and the method returns false.
        try {
            mStickerDao.insertFreeGroups(insertGroupList);
            mStickerDao.updateFreeGroups(updateGroupList);
            mStickerDao.updateFreeStickers(updateAssetList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Stickers are inserted one by one, so a single failure does not stop the rest of the
        // list.
        for (StickerStateEntity entity : insertAssetList) {
            try {
                mStickerDao.insertFreeSticker(entity);
            } catch (Exception e) {
                e.printStackTrace();
                // After a failed insert, the sticker is written as an update only if a row with
                // the same id now exists. Otherwise that sticker is dropped.
                long temp = entity.id;
                StickerStateEntity insertTemp = mStickerDao.getFreeSticker(temp);
                if (insertTemp != null) {
                    mStickerDao.updateFreeSticker(entity);
                }
            }
        }
        // The method returns true even when some individual sticker inserts failed.
        return true;
    }

    @Override
    public StickerFilter getConfigParser() {
        // The worker returns itself, so the accept method above is the parser it supplies.
        return this;
    }
}

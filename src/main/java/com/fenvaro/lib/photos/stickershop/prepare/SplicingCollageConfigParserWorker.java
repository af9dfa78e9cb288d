/*
 * Turns the config's splicing groups and their stickers into database rows: unknown ids are
 * inserted, and known ids are updated only when their versionCode changed. One pass over the array
 * fills four lists, which are written afterwards. Group inserts, group updates and sticker updates
 * run in one guarded block; sticker inserts then run one at a time, so a single failure does not
 * stop the rest. Every row built or updated gets type "splicing_cover" on insert and splicingType
 * 1.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import sticker.callback.StickerFilter;
import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerPreviewEntity;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;

/**
 * Parses the "splicingGroup" section of the downloaded config into the splicing group and sticker
 * tables, under type "splicing_cover". The worker serves as its own parser.
 */
public class SplicingCollageConfigParserWorker extends DownLoadConfigFileWorker implements StickerFilter {
    public SplicingCollageConfigParserWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns false if there is no DAO, no "splicingGroup" array, or if the batch group and
     * sticker-update writes throw. Otherwise it returns true, even when single sticker inserts
     * fail.
     */
    @Override
    public boolean accept(JSONObject jsonObject, Context context) {
        StickerDatabase stickerDatabase = StickerDatabase.getInstance(context);
        DownloadDao mStickerDao = stickerDatabase.getDao();

        // Without a DAO or a "splicingGroup" array nothing is read or written.
        if (mStickerDao == null) return false;
        JSONArray ja = jsonObject.getJSONArray("splicingGroup");
        if (ja == null) return false;
        ArrayList<StickerPreviewEntity> insertGroupList = new ArrayList<>();
        ArrayList<StickerPreviewEntity> updateGroupList = new ArrayList<>();
        ArrayList<StickerDownloadEntity> insertAssetList = new ArrayList<>();
        ArrayList<StickerDownloadEntity> updateAssetList = new ArrayList<>();
        int size = ja.size();
        for (int i = 0; i < size; i++) {
            JSONObject group = ja.getJSONObject(i);
            if (group != null) {
                // fastjson's getInteger returns null for a missing key. Unboxing that into long or
                // int throws here, outside any try, as it does for needPay, position and isHot
                // below.
                long id = group.getInteger("id");
                String name = group.getString("name");
                String versionCode = group.getString("versionCode");
                // The stored row, looked up by id, decides between insert and update. Lookups all
                // happen before any write, so they see only rows from earlier runs.
                StickerPreviewEntity gr = mStickerDao.getSplicingGroup(id);
                if (gr == null) {
                    int free = group.getInteger("needPay");
                    // Only 1 marks a group as paid; any other number counts as free.
                    boolean needPay = free == 1;
                    int position = group.getInteger("position");
                    String bgPath = group.getString("thumbPath");
                    String color = group.getString("storeImg");
                    String bgColor = group.getString("bgColor");
                    String enName = group.getString("enName");
                    StickerPreviewEntity entity = new StickerPreviewEntity(id, "splicing_cover", name);
                    entity.enName = enName;
                    entity.versionCode = versionCode;
                    entity.needPay = needPay;
                    entity.bgColor = bgColor;
                    entity.thumbPath = bgPath;
                    entity.storeImg = color;
                    entity.downloaded = false;
                    entity.splicingType = 1;
                    entity.position = position;
                    insertGroupList.add(entity);
                } else {
                    // An unchanged versionCode leaves the group untouched. The update path leaves
                    // name and needPay as stored and copies only position, paths, colours and
                    // enName.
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
                        gr.splicingType = 1;
                        gr.bgColor = bgColor;
                        updateGroupList.add(gr);
                    }
                }
                // Stickers are processed whatever happened to their group, each versioned on its
                // own.
                JSONArray groupJa = group.getJSONArray("splicingSticker");
                if (groupJa != null) {
                    int groupJaSize = groupJa.size();
                    for (int j = 0; j < groupJaSize; j++) {
                        JSONObject asset = groupJa.getJSONObject(j);
                        if (asset != null) {
                            long idGroup = asset.getInteger("id");
                            String nameGroup = asset.getString("name");
                            String versionCodeGroup = asset.getString("versionCode");
                            StickerDownloadEntity stickerGroup = mStickerDao.getSplicingSticker(idGroup);
                            if (stickerGroup == null) {
                                int positionGroup = asset.getInteger("position");
                                String bgPathGroup = asset.getString("thumbPath");
                                String colorGroup = asset.getString("downloadPath");
                                int freeGroup = asset.getInteger("needPay");
                                boolean needPayAssets = freeGroup == 1;
                                int isHot = asset.getInteger("isHot");
                                // getIntValue gives 0 for a missing key, so isSvg may be absent
                                // while isHot may not.
                                int isSvg = asset.getIntValue("isSvg");

                                StickerDownloadEntity stickerStateEntity = new StickerDownloadEntity(idGroup, "splicing_cover", nameGroup);
                                stickerStateEntity.versionCode = versionCodeGroup;
                                stickerStateEntity.needPay = needPayAssets;
                                // The enclosing group's name ties the sticker to its group.
                                stickerStateEntity.groupName = name;
                                stickerStateEntity.downloadPath = colorGroup;
                                stickerStateEntity.thumbPath = bgPathGroup;
                                stickerStateEntity.downloaded = false;
                                stickerStateEntity.splicingType = 1;
                                stickerStateEntity.position = positionGroup;
                                stickerStateEntity.isHot = isHot != 0;
                                stickerStateEntity.isSvg = isSvg != 0;
                                insertAssetList.add(stickerStateEntity);
                            } else {
                                // As with groups, only a changed versionCode triggers an update,
                                // and name and groupName are kept as stored.
                                if (!stickerGroup.versionCode.equals(versionCodeGroup)) {
                                    int positionGroup = asset.getInteger("position");
                                    int isHot = asset.getInteger("isHot");
                                    int isSvg = asset.getIntValue("isSvg");
                                    String bgPathGroup = asset.getString("thumbPath");
                                    String colorGroup = asset.getString("downloadPath");
                                    int freeGroup = asset.getInteger("needPay");
                                    boolean needPayAssets = freeGroup == 1;

                                    stickerGroup.versionCode = versionCodeGroup;
                                    stickerGroup.thumbPath = bgPathGroup;
                                    stickerGroup.splicingType = 1;
                                    stickerGroup.downloadPath = colorGroup;
                                    stickerGroup.position = positionGroup;
                                    stickerGroup.needPay = needPayAssets;
                                    stickerGroup.isHot = isHot != 0;
                                    stickerGroup.isSvg = isSvg != 0;
                                    updateAssetList.add(stickerGroup);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Groups are written before stickers. A throw from any of these three calls returns false
        // before any single sticker insert is tried.
        try {
            mStickerDao.insertSplicingGroups(insertGroupList);
            mStickerDao.updateSplicingGroups(updateGroupList);
            mStickerDao.updateSplicingStickers(updateAssetList);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Inserted one by one so that one failing row does not abort the others.
        for (StickerDownloadEntity entity : insertAssetList) {
            try {
                mStickerDao.insertSplicingSticker(entity);
            } catch (Exception e) {
                e.printStackTrace();
                // If the insert throws but a row with this id exists by then, it is updated with
                // this entity's values; otherwise the entity is only logged. For example, two
                // stickers with id 7 in one config both miss the lookup and both enter the insert
                // list. If the second insert conflicts, it lands as an update, so the later values
                // win.
                long temp = entity.id;
                StickerDownloadEntity insertTemp = mStickerDao.getSplicingSticker(temp);
                if (insertTemp != null) {
                    mStickerDao.updateSplicingSticker(entity);
                }
            }
        }
        return true;
    }

    /**
     * The base worker gets its parser from here, and this class is the parser.
     */
    @Override
    public StickerFilter getConfigParser() {
        return this;
    }
}

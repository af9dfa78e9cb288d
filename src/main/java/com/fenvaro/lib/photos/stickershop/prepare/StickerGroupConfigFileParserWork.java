/*
 * Applies a downloaded sticker-group configuration to the local sticker database. getConfigParser
 * returns this worker, so accept is the method that handles the JSON. accept walks the
 * stickerGroup array once and compares each entry with the stored row of the same id. Each entry
 * goes into an insert, update or delete list, and nothing is written until the loop ends. The
 * writes then run in a fixed order: inserts, updates, entity deletions, and finally a delete by
 * group name for each removed group. It returns true only when every write completes without an
 * exception.
 */
package com.fenvaro.lib.photos.stickershop.prepare;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;

import java.util.ArrayList;

import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.StickerEntity;
import sticker.callback.StickerFilter;

public class StickerGroupConfigFileParserWork extends DownLoadConfigFileWorker implements StickerFilter {
    public StickerGroupConfigFileParserWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns this instance as the StickerFilter, which makes accept below the parser for the
     * config JSON.
     */
    @Override
    public final StickerFilter getConfigParser() {
        return this;
    }

    @Override
    public final boolean accept(JSONObject jsonObject, Context context) {
        // The DAO is cast to StickerDaoImpl because the RoomDatabase, the deletion adapter and the
        // delete-by-name statement used below are fields of that implementation class.
        final StickerDaoImpl dataBase = (StickerDaoImpl) StickerDatabase.getInstance(context).getDao();
        // A null DAO or a missing stickerGroup array skips all work and returns false.
        if (dataBase != null) {
            RoomDatabase roomDatabase = dataBase.database;
            JSONArray jsonArray = jsonObject.getJSONArray("stickerGroup");
            if (jsonArray != null) {
                final ArrayList<StickerEntity> addAll = new ArrayList<>();
                final ArrayList<StickerEntity> updateAll = new ArrayList<>();
                final ArrayList<StickerEntity> deleteAll = new ArrayList<>();

                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    // Null entries in the array are skipped without error.
                    if (itemObject != null) {
                        // id, isDeleted and the integer fields are read through boxed getters and
                        // then unboxed. A missing key therefore throws here, outside the try
                        // block, and the exception escapes accept instead of producing false.
                        // Because parsing finishes before any write, such a failure leaves the
                        // database untouched.
                        long id = itemObject.getLong("id");
                        // This is one lookup per entry. The stored row decides between insert and
                        // update, and a deleted entry with no stored row is ignored.
                        StickerEntity oldGroup = dataBase.getStickerGroup(id);

                        String name = itemObject.getString("name");
                        String versionCode = itemObject.getString("versionCode");
                        boolean isDeleted = itemObject.getBoolean("isDeleted");
                        // 1.insert, 2.update, 3.delete
                        if (isDeleted) {
                            if (oldGroup != null) {
                                deleteAll.add(oldGroup);
                            }
                        } else {
                            if (oldGroup == null) {
                                // insert
                                int needPay = itemObject.getInteger("needPay");
                                // Only a needPay value of exactly 1 marks the group as paid; any
                                // other value, such as 0 or 2, makes it free.
                                boolean isNeedPay = needPay == 1;
                                long catePosition = itemObject.getLong("position");
                                String thumbPath = itemObject.getString("thumbPath");
                                String storePath = itemObject.getString("storeImg");
                                String bgColor = itemObject.getString("bgColor");
                                String enName = itemObject.getString("enName");

                                int shopPosition = itemObject.getInteger("shopPosition");

                                // New rows start with downloaded set to false and type 1, the same
                                // type a non-local update assigns.
                                StickerEntity newGroup = new StickerEntity(id, "sticker", name);
                                newGroup.enName = enName;
                                newGroup.versionCode = versionCode;
                                newGroup.needPay = isNeedPay;
                                newGroup.bgColor = bgColor;
                                newGroup.thumbPath = thumbPath;
                                newGroup.storeImg = storePath;
                                newGroup.downloaded = false;
                                newGroup.type = 1;
                                newGroup.position = catePosition;
                                newGroup.shopPosition = shopPosition;

                                addAll.add(newGroup);
                            } else {
                                // TextUtils.equals treats two nulls as equal, so an entry is
                                // rewritten only when its versionCode string differs, for example
                                // stored "3" against incoming "4". With an unchanged version, a
                                // new name or position in the JSON is not applied.
                                if (!TextUtils.equals(oldGroup.versionCode, versionCode)) {
                                    // update
                                    String storePath = itemObject.getString("storeImg");
                                    String bgColor = itemObject.getString("bgColor");
                                    String enName = itemObject.getString("enName");

                                    int shopPosition = itemObject.getInteger("shopPosition");
                                    int position = itemObject.getInteger("position");
                                    boolean isLocal = itemObject.getBoolean("isLocal");

                                    // For non-local groups, a new thumbPath clears downloaded so
                                    // the thumbnail counts as not yet fetched. Local groups keep
                                    // their stored thumbPath and get sourceType 0.
                                    if (!isLocal) {
                                        String thumbPath = itemObject.getString("thumbPath");
                                        if (oldGroup.downloaded && !oldGroup.thumbPath.equals(thumbPath)) {
                                            oldGroup.downloaded = false;
                                        }
                                        oldGroup.thumbPath = thumbPath;
                                        oldGroup.type = 1;
                                    } else {
                                        oldGroup.type = 0;
                                    }

                                    // The incoming name is stored as fileName, the value the
                                    // delete-by-name loop later binds.
                                    oldGroup.fileName = name;
                                    oldGroup.enName = enName;
                                    oldGroup.versionCode = versionCode;
                                    oldGroup.storeImg = storePath;
                                    oldGroup.position = position;
                                    oldGroup.shopPosition = shopPosition;
                                    oldGroup.bgColor = bgColor;
                                    // The entity fetched from the DAO is modified in place and
                                    // then queued for update.
                                    updateAll.add(oldGroup);
                                }
                            }
                        }
                    }
                }
                // Insert, update and delete are separate calls with no enclosing transaction here.
                // If a later step throws, the catch returns false but the rows already inserted or
                // updated stay in place.
                try {
                    dataBase.insertStickerGroups(addAll);
                    dataBase.updateStickerGroups(updateAll);

                    // Room's assertNotSuspendingTransaction throws if this thread is inside a
                    // suspending transaction, and the catch then turns that into false.
                    roomDatabase.assertNotSuspendingTransaction();
                    roomDatabase.beginTransaction();
                    try {
                        // All entities in deleteAll are removed within this one transaction; an
                        // empty list just commits nothing.
                        dataBase.__deletionAdapterOfShopStickerGroup.handleMultiple(deleteAll);
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                    // run the shared delete statement with each removed group's name
                    for (StickerEntity deleteItem : deleteAll) {
                        String groupName = deleteItem.fileName;
                        roomDatabase.assertNotSuspendingTransaction();
                        SharedSQLiteStatement deleteStatement = dataBase.deleteByNameStatement;
                        // The shared statement is acquired for each group and released in finally,
                        // so it goes back to Room even when executeUpdateDelete throws.
                        SupportSQLiteStatement statement = deleteStatement.acquire();
                        // A null fileName has to be bound with bindNull, because bindString
                        // rejects null.
                        if (groupName == null) {
                            statement.bindNull(1);
                        } else {
                            statement.bindString(1, groupName);
                        }
                        roomDatabase.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            roomDatabase.setTransactionSuccessful();
                        } finally {
                            roomDatabase.endTransaction();
                            deleteStatement.release(statement);
                        }
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}

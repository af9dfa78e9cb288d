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

import v4.ShopGroup;

import w4.CutoutDatabase;
import w4.CutoutDatabaseProvider;

import x4.ConfigParser;

/**
 * Worker whose downloaded config is parsed by the worker itself. The "stickerGroup" array is
 * compared with the stored groups and applied as inserts, updates and deletes.
 */
public class StickerGroupConfigFileParserWork extends DownLoadConfigFileWorker implements ConfigParser {
    public StickerGroupConfigFileParserWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ConfigParser getFileParser() {
        return this;
    }

    /**
     * Entries are sorted into three lists before any write, so nothing is written if the loop
     * throws. Returns false when the database or the array is absent, or when a write throws.
     */
    @Override
    public final boolean parseStickerGroups(JSONObject jsonObject, Context context) {
        final CutoutDatabase dataBase = CutoutDatabaseProvider.getInstance(context).getDatabase();
        if (dataBase != null) {
            RoomDatabase roomDatabase = dataBase.roomDatabase;
            JSONArray jsonArray = jsonObject.getJSONArray("stickerGroup");
            if (jsonArray != null) {
                final ArrayList<ShopGroup> addAll = new ArrayList<>();
                final ArrayList<ShopGroup> updateAll = new ArrayList<>();
                final ArrayList<ShopGroup> deleteAll = new ArrayList<>();

                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    if (itemObject != null) {
                        long id = itemObject.getLong("id");
                        // The stored row found by the entry's id decides the branch. No row means
                        // insert; an existing row means update or delete.
                        ShopGroup oldGroup = dataBase.getGroupById(id);

                        String name = itemObject.getString("name");
                        String versionCode = itemObject.getString("versionCode");
                        boolean isDeleted = itemObject.getBoolean("isDeleted");
                        // 1.insert, 2.update, 3.delete
                        if (isDeleted) {
                            // A deleted entry with no stored row is skipped, since there is
                            // nothing to remove.
                            if (oldGroup != null) {
                                deleteAll.add(oldGroup);
                            }
                        } else {
                            if (oldGroup == null) {
                                // insert
                                int needPay = itemObject.getInteger("needPay");
                                boolean isNeedPay = needPay == 1;
                                long catePosition = itemObject.getLong("position");
                                String thumbPath = itemObject.getString("thumbPath");
                                String storePath = itemObject.getString("storeImg");
                                String bgColor = itemObject.getString("bgColor");
                                String enName = itemObject.getString("enName");

                                int shopPosition = itemObject.getInteger("shopPosition");

                                String displayImg = itemObject.getString("displayImg");
                                String modelImg = itemObject.getString("modelImg");
                                int stickerSize = itemObject.getInteger("stickerSize");

                                // New groups start undownloaded with sourceType 1, the same value
                                // the update path gives non-local groups.
                                ShopGroup newGroup = new ShopGroup(id, "sticker", name);
                                newGroup.enName = enName;
                                newGroup.versionCode = versionCode;
                                newGroup.needPay = isNeedPay;
                                newGroup.bgColor = bgColor;
                                newGroup.thumbPath = thumbPath;
                                newGroup.storeImg = storePath;
                                newGroup.isDownloaded = false;
                                newGroup.sourceType = 1;
                                newGroup.position = catePosition;
                                newGroup.shopPosition = shopPosition;
                                newGroup.displayImg = displayImg;
                                newGroup.modelImg = modelImg;
                                newGroup.stickerSize = stickerSize;

                                addAll.add(newGroup);
                            } else {
                                // A row changes only when versionCode differs. TextUtils.equals
                                // treats two nulls as equal, so an entry whose other fields change
                                // under the same versionCode is ignored.
                                if (!TextUtils.equals(oldGroup.versionCode, versionCode)) {
                                    // update
                                    String storePath = itemObject.getString("storeImg");
                                    String bgColor = itemObject.getString("bgColor");
                                    String enName = itemObject.getString("enName");

                                    String displayImg = itemObject.getString("displayImg");
                                    String modelImg = itemObject.getString("modelImg");
                                    int stickerSize = itemObject.getInteger("stickerSize");

                                    int shopPosition = itemObject.getInteger("shopPosition");
                                    int position = itemObject.getInteger("position");
                                    boolean isLocal = itemObject.getBoolean("isLocal");

                                    // For non-local groups, a new thumbPath clears isDownloaded so
                                    // the thumbnail counts as not yet fetched. Local groups keep
                                    // their stored thumbPath and get sourceType 0.
                                    if (!isLocal) {
                                        String thumbPath = itemObject.getString("thumbPath");
                                        if (oldGroup.isDownloaded && !oldGroup.thumbPath.equals(thumbPath)) {
                                            oldGroup.isDownloaded = false;
                                        }
                                        oldGroup.thumbPath = thumbPath;
                                        oldGroup.sourceType = 1;
                                    } else {
                                        oldGroup.sourceType = 0;
                                    }

                                    oldGroup.name = name;
                                    oldGroup.enName = enName;
                                    oldGroup.versionCode = versionCode;
                                    oldGroup.storeImg = storePath;
                                    oldGroup.position = position;
                                    oldGroup.shopPosition = shopPosition;
                                    oldGroup.bgColor = bgColor;
                                    oldGroup.isLocal = isLocal;
                                    oldGroup.displayImg = displayImg;
                                    oldGroup.modelImg = modelImg;
                                    oldGroup.stickerSize = stickerSize;
                                    updateAll.add(oldGroup);
                                }
                            }
                        }
                    }
                }
                // Inserts and updates run before the deletes. A failure at any write skips
                // everything after it, and the method returns false.
                try {
                    dataBase.insertGroups(addAll);
                    dataBase.updateGroups(updateAll);

                    // Room rejects this blocking transaction if the thread is inside a suspending
                    // transaction.
                    roomDatabase.assertNotSuspendingTransaction();
                    roomDatabase.beginTransaction();
                    try {
                        dataBase.groupDeletionAdapter.handleMultiple(deleteAll);
                        roomDatabase.setTransactionSuccessful();
                    } finally {
                        roomDatabase.endTransaction();
                    }
                    // run the shared delete statement with each removed group's name
                    for (ShopGroup deleteItem : deleteAll) {
                        // Each name gets its own transaction. A failure stops the loop, but names
                        // already handled stay deleted, as does the batch delete above.
                        String groupName = deleteItem.name;
                        roomDatabase.assertNotSuspendingTransaction();
                        SharedSQLiteStatement deleteStatement = dataBase.deleteByNameStatement;
                        SupportSQLiteStatement statement = deleteStatement.acquire();
                        // bindString rejects null, so a missing name goes through bindNull
                        // instead.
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
                            // Releasing in finally hands the shared statement back even when
                            // execution throws, so the next acquire can reuse it.
                            deleteStatement.release(statement);
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }
}

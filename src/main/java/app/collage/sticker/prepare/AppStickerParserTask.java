/*
 * Imports the sticker catalogue bundled in the assets into the sticker database in the background,
 * then schedules a download of the remote sticker catalogue. It follows the splicing task's shape:
 * read one JSON asset, and skip everything when its versionCode equals the value saved in shared
 * preferences. Otherwise each group and child sticker is classified by a DAO lookup on its id.
 * Unlike splicing, children flagged isDeleted are queued for removal, SVG children keep an
 * asset-relative path instead of a file URL, and updates also rewrite names. Writes run only after
 * the whole array has been walked.
 */
package app.collage.sticker.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerEntity;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.StickerGroupConfigFileParserWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.IOUtils;

/**
 * Reports false only when the outer try throws. A missing context or DAO gives true with no work
 * done.
 */
public class AppStickerParserTask  extends AsyncTask<Void, Void, Boolean> {
    /**
     * Only tested for null in onPostExecute, never invoked.
     */
    public StickerListener listener;

    public AppStickerParserTask(StickerListener listener) {
        this.listener = listener;
    }

    // Imports the bundled sticker config into the database when its version changed.
    @Override
    public Boolean doInBackground(Void... voids) {
        // This context is populated by the ShopConfigManager constructor. Without it the task is a
        // no-op that reports success.
        Context context = ShopConfigManager.appContext;
        if (context == null) return true;
        // The DAO is cast to StickerDaoImpl for every query and write below. A failed cast ends in
        // the outer catch.
        DownloadDao dao = StickerDatabase.getInstance(context).getDao();
        if (dao == null) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        InputStream open = null;
        try {
            // A missing asset throws and the task returns false.
            open = assetManager.open("editor_stickers/appsticker.json");
            String string;
            try {
                string = IOUtils.toString(open, "UTF-8");
            } catch (NoClassDefFoundError error) {
                // The stream utility may be missing at runtime; read the asset by hand instead.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    // The asset is copied in chunks of up to 1024 bytes until read returns -1.
                    int read = open.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // Decodes with the platform default charset, not the explicit UTF-8 used above.
                string = outputStream.toString();
            }
            JSONObject jsonObject = JSON.parseObject(string);
            if (jsonObject != null) {
                String versionCode = jsonObject.getString("versionCode");
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // A key saved separately from the splicing one, so the two catalogues are
                // versioned independently. Its default is "0".
                String localVersionCode = sp.getString("appStickerVersionCode", "0");
                // Any difference triggers the import. For example, stored "2" against asset "2"
                // skips, while asset "5" imports and later stores "5".
                if (!localVersionCode.equals(versionCode)) {
                    // Only the batched write can set this. Failures in the per-sticker insert loop
                    // leave it false.
                    boolean batchFailed = false;
                    JSONArray jsonArray = jsonObject.getJSONArray("stickerGroup");
                    if (jsonArray != null) {
                        ArrayList<StickerEntity> addGroup = new ArrayList<>();
                        ArrayList<StickerEntity> updateGroup = new ArrayList<>();
                        ArrayList<ClickRecordEntity> addSticker = new ArrayList<>();
                        ArrayList<ClickRecordEntity> updateSticker = new ArrayList<>();
                        ArrayList<ClickRecordEntity> deleteSticker = new ArrayList<>();
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject stickerGroupJsonObject = jsonArray.getJSONObject(i);
                            if (stickerGroupJsonObject != null) {
                                // getLong returns a boxed value, so an absent id or position
                                // aborts the task on unboxing.
                                long entityId = stickerGroupJsonObject.getLong("id");
                                String name = stickerGroupJsonObject.getString("name");
                                String gbVersionCode = stickerGroupJsonObject.getString("versionCode");
                                // No row means insert, a row with a different versionCode means
                                // update, and a matching version leaves the group alone.
                                StickerEntity stickerEntity = ((StickerDaoImpl) dao).getStickerGroup(entityId);
                                if (stickerEntity == null) {
                                    String thumbNail = "file:///android_asset/editor_stickers/" + stickerGroupJsonObject.getString("thumbPath");
                                    long position = stickerGroupJsonObject.getLong("position");
                                    // New groups are always free (downloaded) with type 0 and downloadType
                                    // "sticker", the same type passed to the remote worker in
                                    // onPostExecute.
                                    StickerEntity entity = new StickerEntity(entityId, "sticker", name);
                                    entity.thumbPath = thumbNail;
                                    entity.type = 0;
                                    entity.downloaded = true;
                                    entity.versionCode = gbVersionCode;
                                    entity.position = position;
                                    addGroup.add(entity);
                                } else if (!gbVersionCode.equals(stickerEntity.versionCode)) {
                                    String thumbNail = "file:///android_asset/editor_stickers/" + stickerGroupJsonObject.getString("thumbPath");
                                    long position = stickerGroupJsonObject.getLong("position");
                                    stickerEntity.fileName = name;
                                    stickerEntity.thumbPath = thumbNail;
                                    stickerEntity.type = 0;
                                    stickerEntity.versionCode = gbVersionCode;
                                    stickerEntity.position = position;
                                    updateGroup.add(stickerEntity);
                                }
                                // Children are walked whether or not their group changed, since
                                // each one carries its own versionCode.
                                JSONArray childArray = stickerGroupJsonObject.getJSONArray("sticker");
                                if (childArray != null) {
                                    int count = childArray.size();
                                    for (int j = 0; j < count; j++) {
                                        // SVG stickers are loaded from the asset folder directly, others through the asset URL.
                                        String childUrl = "file:///android_asset/editor_stickers/";
                                        JSONObject childJsonObject = childArray.getJSONObject(j);
                                        if (childJsonObject != null) {
                                            // getLongValue yields 0 for a missing id instead of
                                            // throwing, so such children are looked up under id 0.
                                            long childId = childJsonObject.getLongValue("id");
                                            String versionCode1 = childJsonObject.getString("versionCode");
                                            // The lookup happens before the isDeleted check
                                            // because both the delete and update branches need the
                                            // stored row.
                                            ClickRecordEntity stickerDownloadEntity = ((StickerDaoImpl) dao).getSticker(childId);
                                            // A missing isDeleted or isSvg flag unboxes to null
                                            // and aborts the whole task with false.
                                            boolean isDelte = childJsonObject.getBoolean("isDeleted");
                                            if (!isDelte) {
                                                long position = childJsonObject.getLong("position");
                                                boolean isSvg_nvg = childJsonObject.getBoolean("isSvg");
                                                if (isSvg_nvg) childUrl = "editor_stickers/";
                                                if (stickerDownloadEntity == null) {
                                                    String childName = childJsonObject.getString("name");
                                                    String thumbNail = childUrl + childJsonObject.getString("thumbPath");
                                                    String high = childUrl + childJsonObject.getString("highRes");
                                                    ClickRecordEntity stickerDownloadEntity1 = new ClickRecordEntity(childId, "sticker", childName);
                                                    stickerDownloadEntity1.versionCode = versionCode1;
                                                    stickerDownloadEntity1.groupName = name;
                                                    stickerDownloadEntity1.thumbPath = thumbNail;
                                                    stickerDownloadEntity1.localPath = high;
                                                    stickerDownloadEntity1.downloaded = true;
                                                    stickerDownloadEntity1.isSvg = isSvg_nvg;
                                                    stickerDownloadEntity1.type = 0;
                                                    stickerDownloadEntity1.position = position;
                                                    addSticker.add(stickerDownloadEntity1);
                                                } else if (!stickerDownloadEntity.versionCode.equals(versionCode1)) {
                                                    String childName = childJsonObject.getString("name");
                                                    String thumbNail = childUrl + childJsonObject.getString("thumbPath");
                                                    String high = childUrl + childJsonObject.getString("highRes");
                                                    stickerDownloadEntity.versionCode = versionCode1;
                                                    stickerDownloadEntity.fileName = childName;
                                                    stickerDownloadEntity.groupName = name;
                                                    stickerDownloadEntity.thumbPath = thumbNail;
                                                    stickerDownloadEntity.isSvg = isSvg_nvg;
                                                    // Both added and updated stickers get type
                                                    // reset to 0.
                                                    stickerDownloadEntity.type = 0;
                                                    stickerDownloadEntity.localPath = high;
                                                    stickerDownloadEntity.position = position;
                                                    updateSticker.add(stickerDownloadEntity);
                                                }
                                            } else {
                                                // A deleted child with no stored row is ignored, so
                                                // only existing rows are removed.
                                                if (stickerDownloadEntity != null) {
                                                    deleteSticker.add(stickerDownloadEntity);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Group inserts, group updates, sticker updates and deletions share one
                        // try. A failure skips the rest of this batch and the version save, but
                        // not the inserts below.
                        DownloadDao downRoomDao = dao;
                        // The four writes run in order. A throw skips the rest of them and blocks
                        // the version save below.
                        try {
                            ((StickerDaoImpl) downRoomDao).insertStickerGroups(addGroup);
                            ((StickerDaoImpl) downRoomDao).updateStickerGroups(updateGroup);
                            ((StickerDaoImpl) downRoomDao).updateStickers(updateSticker);
                            ((StickerDaoImpl) downRoomDao).deleteStickers(deleteSticker);
                        } catch (Exception e) {
                            e.printStackTrace();
                            batchFailed = true;
                        }

                        // New stickers are inserted one at a time, so a single failure does not
                        // block the others.
                        for (ClickRecordEntity downloadEntity : addSticker) {
                            try {
                                ((StickerDaoImpl) downRoomDao).insertSticker(downloadEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If the insert threw and a row with that id now exists, it is
                                // overwritten with the parsed values. Otherwise the sticker is
                                // dropped for this version.
                                if (((StickerDaoImpl) downRoomDao).getSticker(downloadEntity.id) != null) {
                                    ((StickerDaoImpl) downRoomDao).updateSticker(downloadEntity);
                                }
                            }
                        }

                    }
                    // Saved even when a sticker insert failed, so failed rows wait for the next
                    // asset version.
                    if (!batchFailed) {
                        // apply persists asynchronously. A null asset versionCode clears the key,
                        // so later reads return "0" again.
                        sp.edit().putString("appStickerVersionCode", versionCode).apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached for read, parse and DAO errors alike. Writes completed before the failure
            // remain.
            return false;
        } finally {
            // The asset stream is closed on every exit, and close errors are swallowed.
            if (open != null) {
                try {
                    open.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The result is ignored. Queueing depends only on whether a listener was given.
        if (listener != null) {
            // Schedules the download with the "sticker" type and the worker class that parses the
            // fetched file.
            DownLoadConfigFileWorker.enqueueConfigWork(ShopConfigManager.appContext,
                    "https://bucket.example/photolib/STICKER/sticker_new.json",
                    "https://config.example/photolib/STICKER/sticker_new.json", "sticker",
                    StickerGroupConfigFileParserWork.class);
        }
        // Releases the listener reference once the task has finished.
        listener = null;
    }
}

/*
 * Copies the splicing-collage catalogue from the app's assets into the sticker database on a
 * background thread, then queues a download of the remote copy of the same catalogue.
 * doInBackground reads one JSON asset and compares its top-level versionCode with the one kept in
 * shared preferences. Only on a mismatch does it walk each group and its child stickers, sorting
 * them into insert and update lists by looking up each id through the DAO. All writes happen after
 * the walk, and the stored version advances only when the batched writes succeed. onPostExecute
 * then hands the remote URLs to a background worker if a listener was supplied.
 */
package app.collage.sticker.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerPreviewEntity;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.SplicingCollageConfigParserWorker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.IOUtils;

/**
 * The Boolean result is false only when the outer try in doInBackground throws. Missing
 * prerequisites still report true.
 */
public class AppSplicingParserTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * The listener is never called. onPostExecute only tests it for null to decide whether to
     * queue the remote config work.
     */
    public SplicingListener listener;

    public AppSplicingParserTask(SplicingListener listener) {
        this.listener = listener;
    }

    // Imports the bundled splicing config into the database when its version changed.
    @Override
    public Boolean doInBackground(Void... voids) {
        // The static context is set by the ShopConfigManager constructor. If no manager was built
        // with a context, the task does nothing and reports success.
        Context context = ShopConfigManager.appContext;
        if (context == null) return true;
        // Every DAO call below casts this to StickerDaoImpl. A different implementation would
        // throw ClassCastException, which the outer catch turns into false.
        DownloadDao dao = StickerDatabase.getInstance(context).getDao();
        if (dao == null) {
            return true;
        }
        AssetManager assetManager = context.getAssets();
        InputStream open = null;
        try {
            // The path is relative to the assets root. A missing asset throws here and the task
            // returns false.
            open = assetManager.open("editor_splicings/app_splicing.json");
            String string;
            try {
                string = IOUtils.toString(open, "UTF-8");
            } catch (NoClassDefFoundError error) {
                // The stream utility may be missing at runtime; read the asset by hand instead.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    // The loop copies up to 1024 bytes per read until read returns -1 at end of
                    // stream.
                    int read = open.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                // Unlike the UTF-8 call above, this decodes with the platform default charset.
                string = outputStream.toString();
            }
            // A null parse result skips all database work, and the task still returns true.
            JSONObject jsonObject = JSON.parseObject(string);
            if (jsonObject != null) {
                String versionCode = jsonObject.getString("versionCode");
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // If nothing was saved yet, the stored value reads as "0". For example, a stored
                // "0" against an asset version "3" differs, so the import runs and "3" is saved
                // afterwards; the next run sees "3" equal "3" and skips everything.
                String localVersionCode = sp.getString("appSplicingVersionCode", "0");
                if (!localVersionCode.equals(versionCode)) {
                    // Set only by the batched write below. A failed single-sticker insert does not
                    // set it.
                    boolean batchFailed = false;
                    JSONArray jsonArray = jsonObject.getJSONArray("splicingGroup");
                    if (jsonArray != null) {
                        ArrayList<StickerPreviewEntity> addGroup = new ArrayList<>();
                        ArrayList<StickerPreviewEntity> updateGroup = new ArrayList<>();
                        ArrayList<StickerDownloadEntity> addSticker = new ArrayList<>();
                        ArrayList<StickerDownloadEntity> updateSticker = new ArrayList<>();
                        int size = jsonArray.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject stickerGroupJsonObject = jsonArray.getJSONObject(i);
                            if (stickerGroupJsonObject != null) {
                                // getInteger returns a boxed value, so a missing id fails on
                                // unboxing and aborts the whole task with false. The same holds
                                // for position and isHot below.
                                long entityId = stickerGroupJsonObject.getInteger("id");
                                String name = stickerGroupJsonObject.getString("name");
                                String gbVersionCode = stickerGroupJsonObject.getString("versionCode");
                                // The lookup decides the outcome: no row means insert, a row with
                                // another versionCode means update, and an equal versionCode
                                // leaves the group untouched.
                                StickerPreviewEntity stickerEntity = ((StickerDaoImpl) dao).getSplicingGroup(entityId);
                                if (stickerEntity == null) {
                                    String thumbNail = "file:///android_asset/editor_splicings/" + stickerGroupJsonObject.getString("thumbPath");
                                    String high = "file:///android_asset/editor_splicings/" + stickerGroupJsonObject.getString("highRes");
                                    int position = stickerGroupJsonObject.getInteger("position");
                                    // New groups are always free (downloaded) with splicingType 0. The type
                                    // "splicing_cover" matches the type passed to the remote
                                    // worker in onPostExecute.
                                    StickerPreviewEntity entity = new StickerPreviewEntity(entityId, "splicing_cover", name);
                                    entity.thumbPath = thumbNail;
                                    entity.splicingType = 0;
                                    entity.localPath = high;
                                    entity.downloaded = true;
                                    entity.versionCode = gbVersionCode;
                                    entity.position = position;
                                    addGroup.add(entity);
                                } else if (!gbVersionCode.equals(stickerEntity.versionCode)) {
                                    String thumbNail = "file:///android_asset/editor_splicings/" + stickerGroupJsonObject.getString("thumbPath");
                                    String high = "file:///android_asset/editor_splicings/" + stickerGroupJsonObject.getString("highRes");
                                    int position = stickerGroupJsonObject.getInteger("position");
                                    stickerEntity.thumbPath = thumbNail;
                                    stickerEntity.splicingType = 0;
                                    stickerEntity.localPath = high;
                                    stickerEntity.versionCode = gbVersionCode;
                                    stickerEntity.position = position;
                                    updateGroup.add(stickerEntity);
                                }
                                // Children are checked even when their group was unchanged,
                                // because each sticker carries its own versionCode.
                                JSONArray childArray = stickerGroupJsonObject.getJSONArray("splicingSticker");
                                if (childArray != null) {
                                    int count = childArray.size();
                                    for (int j = 0; j < count; j++) {
                                        JSONObject childJsonObject = childArray.getJSONObject(j);
                                        if (childJsonObject != null) {
                                            long childId = childJsonObject.getInteger("id");
                                            String childName = childJsonObject.getString("name");
                                            String versionCode1 = childJsonObject.getString("versionCode");
                                            // Child stickers are matched by id alone, independent
                                            // of which group they sit in.
                                            StickerDownloadEntity stickerDownloadEntity = ((StickerDaoImpl) dao).getSplicingSticker(childId);
                                            if (stickerDownloadEntity == null) {
                                                int position = childJsonObject.getInteger("position");
                                                int isHot = childJsonObject.getInteger("isHot");
                                                int isSvg = childJsonObject.getInteger("isSvg");
                                                String thumbNail = "file:///android_asset/editor_splicings/" + childJsonObject.getString("thumbPath");
                                                String high = "file:///android_asset/editor_splicings/" + childJsonObject.getString("highRes");
                                                StickerDownloadEntity stickerDownloadEntity1 = new StickerDownloadEntity(childId, "splicing_cover", childName);
                                                stickerDownloadEntity1.versionCode = versionCode1;
                                                stickerDownloadEntity1.groupName = name;
                                                stickerDownloadEntity1.thumbPath = thumbNail;
                                                stickerDownloadEntity1.localPath = high;
                                                stickerDownloadEntity1.downloaded = true;
                                                // Both added and updated stickers get downloadState
                                                // reset to 0.
                                                stickerDownloadEntity1.downloadState = 0;
                                                stickerDownloadEntity1.position = position;
                                                // Any non-zero value counts as true, so 1 or 2 both
                                                // mark the sticker hot. Only 0 clears it.
                                                stickerDownloadEntity1.isHot = isHot != 0;
                                                stickerDownloadEntity1.isSvg = isSvg != 0;
                                                addSticker.add(stickerDownloadEntity1);
                                            } else if (!stickerDownloadEntity.versionCode.equals(versionCode1)) {
                                                int position = childJsonObject.getInteger("position");
                                                int isHot = childJsonObject.getInteger("isHot");
                                                int isSvg = childJsonObject.getInteger("isSvg");
                                                String thumbNail = "file:///android_asset/editor_splicings/" + childJsonObject.getString("thumbPath");
                                                String high = "file:///android_asset/editor_splicings/" + childJsonObject.getString("highRes");
                                                stickerDownloadEntity.versionCode = versionCode1;
                                                stickerDownloadEntity.thumbPath = thumbNail;
                                                stickerDownloadEntity.downloadState = 0;
                                                stickerDownloadEntity.localPath = high;
                                                stickerDownloadEntity.position = position;
                                                stickerDownloadEntity.isHot = isHot != 0;
                                                stickerDownloadEntity.isSvg = isSvg != 0;
                                                updateSticker.add(stickerDownloadEntity);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Group inserts, group updates and sticker updates share one try. A
                        // failure logs and skips the remaining calls of this batch, but the
                        // sticker inserts still run but the version is not saved.
                        DownloadDao downRoomDao = dao;
                        // The three calls run in order. If inserting groups throws, the group and
                        // sticker updates are not attempted in this run.
                        try {
                            ((StickerDaoImpl) downRoomDao).insertSplicingGroups(addGroup);
                            ((StickerDaoImpl) downRoomDao).updateSplicingGroups(updateGroup);
                            ((StickerDaoImpl) downRoomDao).updateSplicingStickers(updateSticker);
                        } catch (Exception e) {
                            Log.e("AppSplicingParserTask", "onChanged e=" + e.getMessage());
                            e.printStackTrace();
                            batchFailed = true;
                        }
                        // Each new sticker is inserted on its own, so one failing row does not
                        // stop the others.
                        for (StickerDownloadEntity downloadEntity : addSticker) {
                            try {
                                ((StickerDaoImpl) downRoomDao).insertSplicingSticker(downloadEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // After a failed insert, a row that now exists under the same id
                                // is overwritten with the parsed values. Otherwise the sticker is
                                // left out.
                                if (((StickerDaoImpl) downRoomDao).getSplicingSticker(downloadEntity.id) != null) {
                                    ((StickerDaoImpl) downRoomDao).updateSplicingSticker(downloadEntity);
                                }
                            }
                        }
                    }
                    // Saved even when a sticker insert failed, so failed rows are not retried until
                    // the asset version changes.
                    if (!batchFailed) {
                        // apply writes the preference asynchronously. A null asset versionCode is
                        // stored as a missing value, so the next read falls back to "0".
                        sp.edit().putString("appSplicingVersionCode", versionCode).apply();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from reading, parsing or the DAO reaches here, after whatever writes
            // already completed.
            return false;
        } finally {
            // The stream is closed on every path, and errors while closing are ignored.
            if (open != null) {
                try {
                    open.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Returned both after an import and when the versions matched.
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The result passed in is ignored. The remote fetch is queued whenever a listener was
        // given, even when the local import failed.
        if (listener != null) {
            // Passes the static context, the two remote URLs, the "splicing_cover" type and the
            // worker class that parses the downloaded file.
            DownLoadConfigFileWorker.enqueueConfigWork(ShopConfigManager.appContext,
                    "https://bucket.example/photolib/splicing_collage/splicing.json",
                    "https://config.example/photolib/splicing_collage/splicing.json", "splicing_cover",
                    SplicingCollageConfigParserWorker.class);
        }
        // Drops the listener reference once the task has finished.
        listener = null;
    }
}

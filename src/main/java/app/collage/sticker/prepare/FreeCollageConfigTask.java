/*
 * Runs on a background thread to copy the free-background groups and stickers listed in a bundled
 * JSON asset into the local sticker database, then hands off to a worker that fetches a remote
 * config. doInBackground reads the asset, compares its top-level versionCode with the one saved in
 * shared preferences and, when they differ, sorts groups and stickers into new and changed lists
 * before writing them through the DAO. onPostExecute runs on the main thread afterwards and needs
 * the listener passed to the constructor to be a ShopConfigManager.
 */
package app.collage.sticker.prepare;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import app.download.dao.DownloadDao;
import app.download.dao.StickerDaoImpl;
import app.download.dao.StickerDatabase;
import app.download.entity.StickerStateEntity;
import app.download.entity.ThemeEntity;
import app.sticker.adapter.ShopBaseListener;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.FreeCollageConfigParserWorker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.IOUtils;

public class FreeCollageConfigTask
        extends AsyncTask<Void, Void, Boolean>
{

    /**
     * Listener given at construction; onPostExecute casts it to ShopConfigManager and clears it
     * afterwards, so the follow-up work is enqueued at most once per task.
     */
    public ShopBaseListener callback;

    public FreeCollageConfigTask(ShopBaseListener configCallback) {
        callback = configCallback;
    }

    @Override
    public Boolean doInBackground(Void[] voids) {
        // Uses the static application context held by ShopConfigManager; when it is null nothing
        // is read and the task still reports true.
        Context localContext = ShopConfigManager.appContext;
        if (localContext != null) {
            DownloadDao downloadDao = StickerDatabase.getInstance(localContext).getDao();
            // A missing DAO counts as nothing to do rather than as a failure, so the result stays
            // true.
            if (downloadDao == null) {
                return true;
            }

            AssetManager assetManager = localContext.getAssets();
            try {
                // The asset is opened outside the inner try, so a missing file throws IOException
                // straight to the outer catch and the task returns false.
                InputStream inputStream = assetManager.open("editor_frees/app_free.json");
                String content;
                try {
                    // Decodes the whole asset as UTF-8 in one call; the catch below handles only
                    // the helper class failing to load, while I/O errors go on to the outer catch.
                    content = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError noClassDefFoundError) {
                    // Read the stream manually when the IO helper class is unavailable
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Copies in 1024-byte chunks; for a 2500-byte asset the reads return 1024,
                    // 1024 and 452, then -1 ends the loop.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    // toString() with no argument decodes with the platform default charset, which
                    // is UTF-8 on Android.
                    content = byteArrayOutputStream.toString();
                } finally {
                    // Runs on both read paths and also when reading throws, so the stream is
                    // closed before parsing starts.
                    inputStream.close();
                }

                // Malformed JSON throws into the outer catch; a null result skips all work and the
                // task still returns true.
                JSONObject parseObject = JSON.parseObject(content);
                if (parseObject != null) {
                    String versionCode = parseObject.getString("versionCode");
                    // The preferences file is named after the package and opened in private mode;
                    // it keeps the last imported asset version under appFreeVersionCode.
                    SharedPreferences settingPref = localContext.getSharedPreferences(localContext.getPackageName(), Context.MODE_PRIVATE);
                    String preKey = "appFreeVersionCode";
                    // The default "0" makes the first run import unless the asset itself says "0".
                    // Example: stored "0", asset "3", so the import runs and, if the batch writes
                    // succeed, "3" is saved and the next launch skips this block.
                    if (!settingPref.getString(preKey, "0").equals(versionCode)) {
                        // Set only by the batch-write catch below, and it alone decides whether
                        // the new version is recorded.
                        boolean batchFailed = false;
                        JSONArray array = parseObject.getJSONArray("freeGroup");
                        if (array != null) {

                            // Inserts and updates are kept apart so the DAO can write each kind in
                            // one batch call; groups and stickers are gathered in the same pass
                            // over the JSON.
                            ArrayList<ThemeEntity> themeEntities = new ArrayList<>();
                            ArrayList<ThemeEntity> updateGroups = new ArrayList<>();
                            ArrayList<StickerStateEntity> createStickers = new ArrayList<>();
                            ArrayList<StickerStateEntity> updateStickers = new ArrayList<>();

                            // Null entries in the array are skipped; each group object is matched
                            // against the database by its id.
                            for (int i = 0, size = array.size(); i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (object != null) {

                                    // getInteger gives a boxed Integer that is unboxed to int and
                                    // widened to long, so ids are limited to the int range.
                                    long groupId = object.getInteger("id");
                                    String name = object.getString("name");
                                    String groupVersion = object.getString("versionCode");
                                    // The cast needs the database to supply a StickerDaoImpl; a
                                    // null lookup means the group has not been imported yet.
                                    ThemeEntity localFreeGroup = ((StickerDaoImpl) downloadDao).getFreeGroup(groupId);
                                    if (localFreeGroup == null) {
                                        String thumbnailPath = object.getString("thumbPath");
                                        // Asset-relative paths become asset URIs: a thumbPath of
                                        // group1/thumb.png ends up pointing at
                                        // editor_frees/group1/thumb.png inside the app assets.
                                        String thumbnailUrl = "file:///android_asset/editor_frees/" + thumbnailPath;
                                        String highRes = object.getString("highRes");
                                        String highResUrl = "file:///android_asset/editor_frees/" + highRes;
                                        int position = object.getInteger("position");
                                        // New groups get the free_background type, freeType 0 and
                                        // downloaded true, since their images ship inside the app.
                                        ThemeEntity freeGroup = new ThemeEntity(groupId, "free_background", name);
                                        freeGroup.thumbPath = thumbnailUrl;
                                        freeGroup.freeType = 0;
                                        freeGroup.localPath = highResUrl;
                                        freeGroup.downloaded = true;
                                        freeGroup.versionCode = groupVersion;
                                        freeGroup.position = position;
                                        themeEntities.add(freeGroup);
                                    } else {
                                        // An existing group is refreshed only when its versionCode
                                        // differs, and an equal version queues nothing; the stored
                                        // name and downloaded flag are left as they are.
                                        if (!groupVersion.equals(localFreeGroup.versionCode)) {
                                            String thumbnailPath = object.getString("thumbPath");
                                            String thumbnailUrl = "file:///android_asset/editor_frees/" + thumbnailPath;
                                            String highResPath = object.getString("highRes");
                                            String highResUrl = "file:///android_asset/editor_frees/" + highResPath;
                                            int position = object.getInteger("position");
                                            localFreeGroup.thumbPath = thumbnailUrl;
                                            localFreeGroup.freeType = 0;
                                            localFreeGroup.localPath = highResUrl;
                                            localFreeGroup.versionCode = groupVersion;
                                            localFreeGroup.position = position;
                                            updateGroups.add(localFreeGroup);
                                        }
                                    }
                                    // Stickers are checked even when their group was unchanged, so
                                    // a sticker can be added or updated without a change to the
                                    // group's versionCode.
                                    JSONArray stickerArray = object.getJSONArray("freeSticker");
                                    if (stickerArray != null) {
                                        int stickerSize = stickerArray.size();
                                        for (int j = 0; j < stickerSize; j++) {
                                            JSONObject stickerObject = stickerArray.getJSONObject(j);
                                            if (stickerObject != null) {
                                                long stickerId = stickerObject.getInteger("id");

                                                String stickerName = stickerObject.getString("name");
                                                String freeStickerVersion = stickerObject.getString("versionCode");
                                                // One DAO lookup per sticker decides between insert,
                                                // update or no change.
                                                StickerStateEntity localFreeSticker = ((StickerDaoImpl) downloadDao).getFreeSticker(stickerId);

                                                if (localFreeSticker == null) {
                                                    int freeStickerPosition = stickerObject.getInteger("position");
                                                    String thumbnailPath = stickerObject.getString("thumbPath");
                                                    String thumbnailUrl = "file:///android_asset/editor_frees/" + thumbnailPath;
                                                    String highResPath = stickerObject.getString("highRes");
                                                    String highResUrl = "file:///android_asset/editor_frees/" + highResPath;

                                                    // A new sticker takes its groupName from the
                                                    // enclosing group object, starts with downloadState
                                                    // 0 and is marked downloaded, pointing at bundled
                                                    // assets.
                                                    StickerStateEntity ssEntity = new StickerStateEntity(stickerId, "free_background", stickerName);
                                                    ssEntity.versionCode = freeStickerVersion;
                                                    ssEntity.groupName = name;
                                                    ssEntity.thumbPath = thumbnailUrl;
                                                    ssEntity.localPath = highResUrl;
                                                    ssEntity.downloaded = true;
                                                    ssEntity.downloadState = 0;
                                                    ssEntity.position = freeStickerPosition;
                                                    createStickers.add(ssEntity);

                                                } else if (!localFreeSticker.versionCode.equals(freeStickerVersion)) {
                                                    // An existing sticker with a different versionCode
                                                    // gets new paths, position and version, and
                                                    // downloadState goes back to 0; its groupName and
                                                    // downloaded flag keep their stored values.
                                                    int freeStickerPosition =  stickerObject.getInteger("position");
                                                    String thumbnailPath = stickerObject.getString("thumbPath");
                                                    String thumbnailUrl = "file:///android_asset/editor_frees/" + thumbnailPath;
                                                    String highResPath = stickerObject.getString("highRes");
                                                    String highResUrl = "file:///android_asset/editor_frees/" + highResPath;

                                                    localFreeSticker.versionCode = freeStickerVersion;
                                                    localFreeSticker.thumbPath = thumbnailUrl;
                                                    localFreeSticker.downloadState = 0;
                                                    localFreeSticker.localPath = highResUrl;
                                                    localFreeSticker.position = freeStickerPosition;
                                                    updateStickers.add(localFreeSticker);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The three batch writes share one try, so a failure skips the
                            // remaining writes in it. The sticker inserts below still run but the
                            // version is not saved.
                            try {
                                ((StickerDaoImpl) downloadDao).insertFreeGroups(themeEntities);
                                ((StickerDaoImpl) downloadDao).updateFreeGroups(updateGroups);
                                ((StickerDaoImpl) downloadDao).updateFreeStickers(updateStickers);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // With the version unsaved, the next run reparses the asset and
                                // rebuilds all four lists from fresh lookups.
                                batchFailed = true;
                            }


                            // Insert one by one; fall back to an update when the sticker already exists
                            for (StickerStateEntity stickerStateEntity : createStickers) {
                                try {
                                    ((StickerDaoImpl) downloadDao).insertFreeSticker(stickerStateEntity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If the insert failed and no row with this id exists, the
                                    // sticker is dropped for this run and batchFailed stays false.
                                    long ssId = stickerStateEntity.id;
                                    StickerStateEntity rawSticker = ((StickerDaoImpl) downloadDao).getFreeSticker(ssId);
                                    if (rawSticker != null) {
                                        ((StickerDaoImpl) downloadDao).updateFreeSticker(stickerStateEntity);
                                    }
                                }
                            }
                        }
                        // Saved even when "freeGroup" is absent or a sticker insert failed, so the
                        // asset is not reparsed until its versionCode changes.
                        if (!batchFailed) {
                            // apply() writes asynchronously, so the task returns without waiting
                            // for the preference to reach disk.
                            settingPref.edit().putString(preKey, versionCode).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from opening, reading or parsing, from the lookups in the loops or
                // from the fallback update ends the task with false, before the version is saved.
                return false;
            }
        }
        // True also covers the runs skipped for want of a context or DAO, so the result cannot
        // tell them apart from a finished import.
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The result argument is not consulted; whenever a listener is held, the remote config
        // download is enqueued even if the local import returned false.
        if (callback != null) {
            // The listener must be a ShopConfigManager, or this cast throws ClassCastException on
            // the main thread.
            ShopConfigManager shopConfigManager = (ShopConfigManager) callback;
            // Enqueues the remote free-background config download with two URLs, the
            // free_background type and the FreeCollageConfigParserWorker class.
            DownLoadConfigFileWorker.enqueueConfigWork(shopConfigManager.appContext,
                    "https://cdn.example/photolib/background_free_collage_test/free.json",
                    "https://app.example/photolib/background_free_collage_test/free.json",
                    "free_background", FreeCollageConfigParserWorker.class);
        }
        // Dropping the reference lets the listener be garbage-collected once the task is done.
        callback = null;
    }
}

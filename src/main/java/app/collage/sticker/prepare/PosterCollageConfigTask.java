/*
 * Imports the poster groups and their stickers from a bundled JSON asset into the local database
 * on a background thread, then schedules a remote poster config download. The flow matches the
 * free-collage import: the asset's versionCode is compared with the value stored under
 * appPosterVersionCode, and on a mismatch groups and stickers are split into new and changed lists
 * that the DAO writes in batches, followed by per-sticker inserts. Stickers also carry an isHot
 * flag, and the listener passed in must be a ShopConfigManager for onPostExecute to work.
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
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerInfoEntity;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.PosterCollageConfigParserWorker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.io.IOUtils;

public class PosterCollageConfigTask
        extends AsyncTask<Void, Void, Boolean> {
    /**
     * Held until onPostExecute, which casts it to ShopConfigManager and then sets it to null.
     */
    public ConfigSource callback;


    public PosterCollageConfigTask(ConfigSource config) {
        callback = config;
    }

    @Override
    public Boolean doInBackground(Void[] voids) {
        // Reads the static application context from ShopConfigManager; with none set the task
        // skips all work and reports true.
        Context localContext = ShopConfigManager.appContext;
        if (localContext != null) {
            DownloadDao downloadDao = StickerDatabase.getInstance(localContext).getDao();
            // No DAO means there is nowhere to write, which is reported as true rather than as a
            // failure.
            if (downloadDao == null) {
                return true;
            }

            AssetManager assetManager = localContext.getAssets();
            try {
                // Opening happens outside the inner try, so a missing asset goes straight to the
                // outer catch and returns false.
                InputStream inputStream = assetManager.open("editor_posters/app_poster.json");
                String content;
                try {
                    // Reads the full asset as UTF-8; only a NoClassDefFoundError for the helper is
                    // caught here, and read errors reach the outer catch.
                    content = IOUtils.toString(inputStream, "UTF-8");
                } catch (NoClassDefFoundError noClassDefFoundError) {
                    // Read the stream manually when the IO helper class is unavailable
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads 1024 bytes at a time until read returns -1; a 3000-byte asset takes
                    // three reads of 1024, 1024 and 952 bytes.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    // With no charset argument this decodes with the platform default, UTF-8 on
                    // Android.
                    content = byteArrayOutputStream.toString();
                } finally {
                    // Closes the stream on every path, including when the read throws.
                    inputStream.close();
                }

                // Parse errors go to the outer catch; a null object ends the task with true and
                // nothing written.
                JSONObject parseObject = JSON.parseObject(content);
                if (parseObject != null) {
                    String versionCode = parseObject.getString("versionCode");
                    // Private preferences named after the package hold the last imported poster
                    // asset version.
                    SharedPreferences settingPref = localContext.getSharedPreferences(localContext.getPackageName(), Context.MODE_PRIVATE);
                    // Any stored value other than the asset's versionCode triggers an import; with
                    // nothing stored the default "0" is compared, so a first run imports whenever
                    // the asset's version is not "0".
                    if (!settingPref.getString("appPosterVersionCode", "0").equals(versionCode)) {
                        // Only the batch-write catch sets this, and it alone blocks saving the new
                        // version.
                        boolean batchFailed = false;
                        JSONArray array = parseObject.getJSONArray("posterGroup");
                        if (array != null) {
                            // Four lists collect new and changed groups and stickers so that each
                            // kind goes to the DAO in one batch.
                            ArrayList<StickerInfoEntity> stickerInfoEntities = new ArrayList<>();
                            ArrayList<StickerInfoEntity> updateGroups = new ArrayList<>();
                            ArrayList<StickerCatalogEntity> createCatalogs = new ArrayList<>();
                            ArrayList<StickerCatalogEntity> updateCatalogs = new ArrayList<>();

                            // Null group entries are skipped; the others are looked up by id one
                            // at a time.
                            for (int i = 0, size = array.size(); i < size; i++) {
                                JSONObject object = array.getJSONObject(i);
                                if (object != null) {

                                    // The boxed Integer is unboxed and widened to long, so group
                                    // ids stay within the int range.
                                    long groupId = object.getInteger("id");
                                    String name = object.getString("name");
                                    String posterVersion = object.getString("versionCode");
                                    // The DAO is cast to StickerDaoImpl for the poster lookups;
                                    // null means the group is not stored yet.
                                    StickerInfoEntity localPosterGroup = ((StickerDaoImpl) downloadDao).getPosterGroup(groupId);
                                    if (localPosterGroup == null) {
                                        String thumbPath = object.getString("thumbPath");
                                        // Paths from the JSON are prefixed with the editor_posters
                                        // asset URI; a thumbPath of p1/cover.png points at
                                        // editor_posters/p1/cover.png in the app assets.
                                        String thumbPathUrl = "file:///android_asset/editor_posters/" + thumbPath;
                                        String highResPath = object.getString("highRes");
                                        String highResPathUrl = "file:///android_asset/editor_posters/" + highResPath;
                                        int position = object.getInteger("position");
                                        // New poster groups get the poster_cover type, posterType
                                        // 0 and downloaded true, as their images are bundled.
                                        StickerInfoEntity stickerInfoEntity = new StickerInfoEntity(groupId, "poster_cover", name);
                                        stickerInfoEntity.thumbPath = thumbPathUrl;
                                        stickerInfoEntity.posterType = 0;
                                        stickerInfoEntity.localPath = highResPathUrl;
                                        stickerInfoEntity.downloaded = true;
                                        stickerInfoEntity.versionCode = posterVersion;
                                        stickerInfoEntity.position = position;
                                        stickerInfoEntities.add(stickerInfoEntity);
                                    } else if (!posterVersion.equals(localPosterGroup.versionCode)) {
                                        // Reached only when the stored group's versionCode
                                        // differs; its name and downloaded flag are not touched.
                                        String thumbPath = object.getString("thumbPath");
                                        String thumbPathUrl = "file:///android_asset/editor_posters/" + thumbPath;
                                        String highresPath =  object.getString("highRes");
                                        String highResPathUrl = "file:///android_asset/editor_posters/" + highresPath;
                                        int position = object.getInteger("position");
                                        localPosterGroup.thumbPath = thumbPathUrl;
                                        localPosterGroup.posterType = 0;
                                        localPosterGroup.localPath = highResPathUrl;
                                        localPosterGroup.versionCode = posterVersion;
                                        localPosterGroup.position = position;
                                        updateGroups.add(localPosterGroup);
                                    }
                                    // Runs for every group, changed or not, so a sticker can
                                    // change without its group's version changing.
                                    JSONArray stickerArray = object.getJSONArray("posterSticker");
                                    if (stickerArray != null) {
                                        int stickerSize = stickerArray.size();
                                        for (int j = 0; j < stickerSize; j++) {
                                            JSONObject stickerObject = stickerArray.getJSONObject(j);
                                            if (stickerObject != null) {
                                                long stickerId =  stickerObject.getInteger("id");

                                                String stickerName = stickerObject.getString("name");
                                                String stickerVersion = stickerObject.getString("versionCode");
                                                // A separate lookup for each sticker decides whether
                                                // it is new, changed or left alone.
                                                StickerCatalogEntity localPosterSticker = ((StickerDaoImpl) downloadDao).getPosterSticker(stickerId);
                                                if (localPosterSticker == null) {
                                                    int catalogPosition = stickerObject.getInteger("position");
                                                    // Read only for new or changed stickers and turned
                                                    // into a boolean below.
                                                    int catalogIsHot = stickerObject.getInteger("isHot");

                                                    String thumbnailPath = stickerObject.getString("thumbPath");
                                                    String thumbnailPathUrl = "file:///android_asset/editor_posters/" + thumbnailPath;
                                                    String highRes = stickerObject.getString("highRes");
                                                    String highResUrl = "file:///android_asset/editor_posters/" + highRes;

                                                    // New stickers take the enclosing group's name,
                                                    // downloadState 0 and downloaded true.
                                                    StickerCatalogEntity newCatalog = new StickerCatalogEntity(stickerId, "poster_cover", stickerName);
                                                    newCatalog.versionCode = stickerVersion;
                                                    newCatalog.groupName = name;
                                                    newCatalog.thumbPath = thumbnailPathUrl;
                                                    newCatalog.localPath = highResUrl;
                                                    newCatalog.downloaded = true;
                                                    newCatalog.downloadState = 0;
                                                    newCatalog.position = catalogPosition;
                                                    // Any non-zero isHot counts as hot: 1 or 2 give
                                                    // true, 0 gives false.
                                                    newCatalog.isHot = catalogIsHot != 0;
                                                    createCatalogs.add(newCatalog);
                                                } else if (!localPosterSticker.versionCode.equals(stickerVersion)) {
                                                    // An existing sticker is rewritten only when its
                                                    // versionCode differs from the asset's.
                                                    int catalogPosition = stickerObject.getInteger("position");
                                                    int catalogIsHot = stickerObject.getInteger("isHot");
                                                    String thumbnailPath = stickerObject.getString("thumbPath");
                                                    String thumbnailPathUrl = "file:///android_asset/editor_posters/" + thumbnailPath;

                                                    String highRes = stickerObject.getString("highRes");
                                                    String highResUrl = "file:///android_asset/editor_posters/" + highRes;

                                                    localPosterSticker.versionCode = stickerVersion;
                                                    localPosterSticker.thumbPath = thumbnailPathUrl;
                                                    localPosterSticker.downloadState = 0;
                                                    localPosterSticker.localPath = highResUrl;
                                                    localPosterSticker.position = catalogPosition;
                                                    // The hot flag is refreshed along with the paths and
                                                    // position; the stored groupName and downloaded flag
                                                    // stay as they were.
                                                    localPosterSticker.isHot = catalogIsHot != 0;
                                                    updateCatalogs.add(localPosterSticker);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The three batch writes share this try: if inserting groups throws,
                            // the group and sticker updates are skipped too, while the per-sticker
                            // inserts below still run.
                            try {
                                ((StickerDaoImpl) downloadDao).insertPosterGroups(stickerInfoEntities);
                                ((StickerDaoImpl) downloadDao).updatePosterGroups(updateGroups);
                                ((StickerDaoImpl) downloadDao).updatePosterStickers(updateCatalogs);
                            } catch (Exception e) {
                                Log.e("AppPosterParserTask", "onChanged e=" + e.getMessage());
                                e.printStackTrace();
                                // A failure here keeps appPosterVersionCode at its old value, so
                                // the next run parses the asset again.
                                batchFailed = true;
                            }

                            // Insert one by one; fall back to an update when the sticker already exists
                            for (StickerCatalogEntity stickerCatalogEntity : createCatalogs) {
                                try {
                                    ((StickerDaoImpl) downloadDao).insertPosterSticker(stickerCatalogEntity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // On a failed insert the id is looked up again; if no row
                                    // exists the sticker is skipped for this run and batchFailed
                                    // is not set.
                                    long id = stickerCatalogEntity.id;
                                    StickerCatalogEntity localCatalogEntity = ((StickerDaoImpl) downloadDao).getPosterSticker(id);
                                    if (localCatalogEntity != null) {
                                        ((StickerDaoImpl) downloadDao).updatePosterSticker(stickerCatalogEntity);
                                    }
                                }
                            }
                        }
                        // Written even after a failed sticker insert or a missing "posterGroup", so skipped
                        // entries wait for the next asset version.
                        if (!batchFailed) {
                            // apply() saves asynchronously without blocking the background thread.
                            settingPref.edit().putString("appPosterVersionCode", versionCode).apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors from reading, parsing, the lookups or the fallback update end here with
                // false, before the version is saved.
                return false;
            }
        }
        // Also returned when there was no context or DAO, so true does not prove anything was
        // imported.
        return true;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The boolean result is ignored; the remote download is enqueued whenever the listener is
        // still held.
        if (callback != null) {
            // Any listener that is not a ShopConfigManager throws ClassCastException here.
            ShopConfigManager shopConfigManager = (ShopConfigManager) callback;
            // Schedules the remote poster config download with two URLs, the poster_cover type and
            // the PosterCollageConfigParserWorker class.
            DownLoadConfigFileWorker.enqueueConfigWork(shopConfigManager.appContext,
                    "https://cdn.example/photolib/poster_collage/poster.json",
                    "https://app.example/photolib/poster_collage/poster.json",
                    "poster_cover", PosterCollageConfigParserWorker.class);
        }
        // Releasing the listener lets it be garbage-collected after the task ends.
        callback = null;
    }
}

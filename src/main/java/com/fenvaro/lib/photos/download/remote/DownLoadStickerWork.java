/*
 * Fills in and downloads one sticker group, named by the work input, as a background job. When the
 * database has no asset rows for the group, it fetches a sticker.json listing from up to two
 * sources and stores the entries as new rows. It then downloads the group thumbnail, which may
 * fail without failing the work. Each asset file is tried at the base URL and then under the
 * okio.r_2.l() prefix, with progress reported after each one. Only when every asset is in place
 * does it save the asset rows and mark the group downloaded.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import config.ServerConfig;

import db.CutoutDatabase;
import db.CutoutDatabaseProvider;

import files.FileUtils;
import files.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import v4.ShopAssetInfo;
import v4.ShopGroup;

public class DownLoadStickerWork extends BaseDownLoadWork {

    public DownLoadStickerWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns success without doing anything when the input lacks a group name, the database is
     * unavailable or the group row is missing, so those cases are not retried. It returns failure
     * when no listing source works or when any asset cannot be fetched.
     */
    @Override
    public final Result doWork(OkHttpClient client, Context context) {
        String groupName = getInputData().getString("groupName");
        CutoutDatabase database = CutoutDatabaseProvider.getInstance(context).getCutoutDatabase();
        if (groupName == null || database == null) {
            return Result.success();
        }
        ArrayList<ShopAssetInfo> shopAssetList = database.getAssetsByGroupName(groupName);
        ShopGroup shopGroup = database.getGroupByName(groupName);
        if (shopGroup == null) {
            return Result.success();
        }
        RoomDatabase roomDatabase = database.roomDatabase;
        // With no asset rows for the group, the listing is fetched and stored first, and the rest
        // of the method then works on the rows that result.
        if (shopAssetList.isEmpty()) {
            boolean flag = false;
            OkHttpClient okHttpClient = new OkHttpClient();
            String server = okio.r_2.l();
            String baseUrl = ServerConfig.useCnServer ? "https://mirror-cn.example/photolib/" : "https://photos.example/photolib/";
            // Both candidates end in the same path: for group name cats it is
            // STICKER/cats/sticker.json under each prefix.
            baseUrl = baseUrl + "STICKER" + "/" + groupName + "/sticker.json";
            server = server + "STICKER" + "/" + groupName + "/sticker.json";
            // Pass 0 tries the base chosen by ServerConfig.useCnServer and pass 1 the okio.r_2.l()
            // prefix; the second is requested only when the first fails.
            for (int i = 0; i <= 1; i++) {
                Request request;
                if (i == 0) {
                    Request.Builder builder = new Request.Builder();
                    builder.url(baseUrl);
                    request = builder.build();
                } else {
                    Request.Builder builder = new Request.Builder();
                    builder.url(server);
                    request = builder.build();
                }
                JSONObject json;
                try {
                    Call myCall = okHttpClient.newCall(request);
                    Response response = myCall.execute();
                    ResponseBody body = response.body();
                    // A null body, a body that parses to null, or any exception while calling or
                    // parsing, moves on to the next source.
                    if (body == null) {
                        continue;
                    }
                    json = JSON.parseObject(body.string());
                    if (json == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                // Any error below while reading or storing the listing moves on to the next
                // source.
                try {
                    String versionCode = json.getString("versionCode");
                    JSONArray jsonArray = json.getJSONArray("sticker");
                    if (jsonArray != null) {
                        List<ShopAssetInfo> assetList = new ArrayList<>();
                        int size = jsonArray.size();
                        for (int index = 0; index < size; index++) {
                            JSONObject o = jsonArray.getJSONObject(index);
                            long id = o.getLongValue("id");
                            String name = o.getString("name");
                            // position and isSvg default to 0 and false when an entry lacks
                            // them.
                            long position = o.getLongValue("position");
                            String thumbPath = o.getString("thumbPath");
                            String downloadPath = o.getString("downloadPath");
                            boolean isSvg = o.getBooleanValue("isSvg");

                            // Each entry becomes a not yet downloaded sticker row with status 1,
                            // carrying the listing's top-level versionCode and the group name.
                            ShopAssetInfo asset = new ShopAssetInfo(id, "sticker", name);
                            asset.versionCode = versionCode;
                            asset.groupName = groupName;
                            asset.downloadPath = downloadPath;
                            asset.thumbPath = thumbPath;
                            asset.downloaded = false;
                            asset.status = 1;
                            asset.isSvg = isSvg;
                            asset.position = position;
                            assetList.add(asset);
                        }
                        // The rows are inserted in one transaction. If the insert throws before
                        // setTransactionSuccessful, endTransaction in the finally block rolls it
                        // back, so a failed source leaves no partial listing before the next one
                        // is tried.
                        roomDatabase.assertNotSuspendingTransaction();
                        roomDatabase.beginTransaction();
                        try {
                            database.assetInsertionAdapter.g(assetList);
                            roomDatabase.setTransactionSuccessful();
                        } finally {
                            roomDatabase.endTransaction();
                        }
                    }
                } catch (Exception e) {
                    // a response that could not be stored moves on to the next source
                    continue;
                }
                // Reached only after one source was read and stored without error; the break keeps
                // the other source from being fetched.
                flag = true;
                break;
            }
            // With both sources failed the work fails; otherwise the assets are read back from the
            // database so the download loop sees the stored rows.
            if (!flag) return Result.failure();
            shopAssetList = database.getAssetsByGroupName(groupName);
        }

        // 缩略图
        String baseCacheFolder = okio.r_2.e(context);
        if (baseCacheFolder != null) {
            File file = new File(baseCacheFolder + File.separator + "sticker");
            if (!file.exists()) {
                boolean ignored = file.mkdir();
            }
            if (shopGroup.groupId != null) {
                String groupId = shopGroup.groupId;
                File groupIdFolder = new File(file, File.separator + groupId);
                if (!groupIdFolder.exists()) {
                    boolean ignored = groupIdFolder.mkdir();
                }
                String fileName = PathUtils.getFileName(shopGroup.thumbPath);
                File zipFile = new File(groupIdFolder, fileName);
                try {
                    // Any old file is removed so that createNewFile succeeds; if it still returns
                    // false, no download is tried and localPath stays unchanged.
                    if (zipFile.exists()) {
                        FileUtils.delete(zipFile);
                    }
                    boolean createResult = zipFile.createNewFile();
                    if (createResult) {
                        String url = ServerConfig.useCnServer ? "https://mirror-cn.example/photolib/" : "https://photos.example/photolib/";
                        url = url + shopGroup.thumbPath;
                        boolean isRequestSucceed = downloadFile(client, zipFile, url);
                        if (!isRequestSucceed) {
                            url = okio.r_2.l() + shopGroup.thumbPath;
                            isRequestSucceed = downloadFile(client, zipFile, url);
                        }
                        if (isRequestSucceed) {
                            // The path is kept only on the in-memory group until the group update
                            // near the end.
                            shopGroup.localPath = zipFile.getPath();
                        }
                    }
                } catch (IOException e) {
                    Log.i("downLoadStickerGroup", "IOException " + e.getMessage());
                }
            }
        }

        int count = shopAssetList.size();
        Map<String, Object> progressMap = new HashMap<>();
        int process = 0;
        // Each asset takes one of three paths. If it is not downloaded, it is fetched. If it is
        // marked downloaded but its file is gone, it is fetched again into a file from
        // getAssetFile. If it is marked downloaded and its file is present, it counts as success
        // with no request.
        for (int index = 0; index < count; index++) {
            ShopAssetInfo shopAssetInfo = shopAssetList.get(index);

            boolean isRequestSucceed = false;
            String url = ServerConfig.useCnServer ? "https://mirror-cn.example/photolib/" : "https://photos.example/photolib/";
            url = url + shopAssetInfo.downloadPath;
            if (!shopAssetInfo.downloaded) {
                File itemFile = BaseDownLoadWork.getAssetFile(context, shopAssetInfo);
                // A missing target file, or a download failing at both URLs, returns failure at
                // once; updateAssets below is then skipped, so flags and paths set earlier in this
                // run are not saved, though files already written stay on disk.
                if (itemFile == null) return Result.failure();
                isRequestSucceed = downloadFile(client, itemFile, url);
                if (!isRequestSucceed) {
                    url = okio.r_2.l() + shopAssetInfo.downloadPath;
                    isRequestSucceed = downloadFile(client, itemFile, url);
                }
                if (isRequestSucceed) {
                    shopAssetInfo.downloaded = true;
                    shopAssetInfo.localPath = itemFile.getPath();
                }
            } else {
                File itemFile = new File(shopAssetInfo.localPath);
                if (!itemFile.exists()) {
                    itemFile = BaseDownLoadWork.getAssetFile(context, shopAssetInfo);
                    if (itemFile == null) return Result.failure();
                    isRequestSucceed = downloadFile(client, itemFile, url);
                    if (!isRequestSucceed) {
                        url = okio.r_2.l() + shopAssetInfo.downloadPath;
                        isRequestSucceed = downloadFile(client, itemFile, url);
                    }
                    if (isRequestSucceed) {
                        shopAssetInfo.downloaded = true;
                        shopAssetInfo.localPath = itemFile.getPath();
                    }
                } else {
                    isRequestSucceed = true;
                }
            }

            if (isRequestSucceed) {
                process++;
                progressMap.put("key-download-group-name", groupName);
                progressMap.put("key-download-state", 2);
                // Progress is the share of assets done, as a percentage: with 4 assets, the third
                // success reports 3 / 4 * 100 = 75.0.
                progressMap.put("key-download-progress", (process * 1.0f) / count * 100f);
                Data data = new Data(progressMap);
                Data.toByteArrayInternal(data);
                setProgressAsync(data);
                continue;
            } else return Result.failure();
        }
        // Saves the downloaded flags and local paths of all assets, reached only after every one
        // succeeded.
        database.updateAssets(shopAssetList);

        // The group row, with its thumbnail path and download time in milliseconds, is written in
        // its own transaction through groupUpdateAdapter.e.
        shopGroup.downloaded = true;
        shopGroup.downloadTime = System.currentTimeMillis();
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            database.groupUpdateAdapter.e(shopGroup);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }

        return Result.success();
    }
}

/*
 * Fetches a remote version JSON and decides whether its configuration should be applied.
 * enqueueConfigWork schedules the worker subclass as unique one-time work that needs a network
 * connection, and passes the two URLs and a type as input data. doWork tries the CDN URL first and
 * then the primary one, and stops after the first request that does not throw. It then compares
 * the server's database version fields with StickerDatabase.version and records the result in the
 * "needUpdate" preference. When the local database is supported and the versionCode differs from
 * the stored one, the subclass's StickerFilter receives the JSON. The new versionCode is saved
 * only if the filter accepts it, so a rejected config is offered again on the next run.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import sticker.callback.StickerFilter;
import app.download.dao.StickerDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public abstract class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The three input keys written here are the ones doWork reads back.
     */
    public static void enqueueConfigWork(Context context, String versionCodePath,
                                         String versionCodePathCdn, String type, Class<? extends DownLoadConfigFileWorker> customWorker) {
        Context appContext = context.getApplicationContext();
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        Map<String, Object> params = new HashMap<>();
        params.put("downloadPath", versionCodePath);
        params.put("downloadPathCdn", versionCodePathCdn);
        params.put("downloadType", type);
        Data inputData = new Data.Builder().putAll(params).build();
        OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(customWorker)
                .setConstraints(constraints).setInputData(inputData).build();
        // The unique work name is versionCodePath. With KEEP, a request for the same path that is
        // still pending or running is left in place and this one is dropped.
        WorkManager.getInstance(appContext).enqueueUniqueWork(versionCodePath, ExistingWorkPolicy.KEEP, worker);
    }

    /**
     * Returning null leaves the stored versionCode unchanged.
     */
    public abstract StickerFilter getConfigParser();

    @Override
    public ListenableWorker.Result doWork() {
        Data inputData = getInputData();
        String downloadPath = inputData.getString("downloadPath");
        String downloadPathCdn = inputData.getString("downloadPathCdn");
        String downloadType = inputData.getString("downloadType");

        OkHttpClient client = new OkHttpClient.Builder().build();
        // With no type there is nothing to key the stored version on, so the work ends as a
        // success without a request.
        if (downloadType == null) return ListenableWorker.Result.success();
        // The first pass uses the CDN path and the second uses the primary path. A null path skips
        // its pass. An exception moves on to the next pass.
        for (int i = 0; i <= 1; i++) {
            Request versionCodeRequest = null;
            if (i == 0 && downloadPathCdn != null) {
                versionCodeRequest = new Request.Builder().url(ServerConfig.resolve(downloadPathCdn))
                        .addHeader("Connection", "close").build();
            } else if (i > 0 && downloadPath != null) {
                versionCodeRequest = new Request.Builder().url(ServerConfig.resolve(downloadPath))
                        .addHeader("Connection", "close").build();
            }
            if (versionCodeRequest == null) continue;
            try {
                ResponseBody responseBody = client.newCall(versionCodeRequest).execute().body();
                if (responseBody != null) {
                    Context context = getApplicationContext();
                    StickerDatabase.getInstance(context);
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                    String key = downloadType + "versionCode";
                    // Before the first successful accept, the stored version defaults to "0". The
                    // key is the type plus "versionCode", for example "stickerversionCode".
                    String versionCode = sharedPreferences.getString(key, "0"); //init version code
                    // Decoded with the charset the response declares, UTF-8 by default.
                    String result = responseBody.string();
                    JSONObject rootObject = JSON.parseObject(result);
                    String curVersionCode = rootObject.getString("versionCode");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    boolean isSup = true;
                    // fastjson's getIntValue yields 0 for a missing field, so a JSON without
                    // sqlLiteVersionCode never counts as newer.
                    int curSupSqlliteCode = rootObject.getIntValue("sqlLiteVersionCode");
                    // The local database stays supported only when the server needs a newer schema
                    // and the local version is still above noUpdateSqlLiteVersionCode. For
                    // example, with local 3 and server 5, a noUpdate value of 2 keeps it
                    // supported, while 3 sets needUpdate to true.
                    if (curSupSqlliteCode > StickerDatabase.version) {
                        int curNotSupSqlliteCode = rootObject.getIntValue("noUpdateSqlLiteVersionCode");
                        if (StickerDatabase.version > curNotSupSqlliteCode) {
                            isSup = true;
                        } else {
                            isSup = false;
                        }
                    }
                    // This flag is rewritten on every run that receives a body, so it also clears
                    // once the database is supported again.
                    editor.putBoolean("needUpdate", !isSup).apply();
                    // The versions are compared as strings, so any difference, including a missing
                    // server versionCode, counts as a change.
                    if (isSup && !versionCode.equals(curVersionCode)) {
                        StickerFilter filter = getConfigParser();
                        if (filter != null && filter.accept(rootObject, context)) {
                            editor.putString(key, curVersionCode).apply();
                        }

                    }
                }
                // This break runs after any call that did not throw, even one with a null body, so
                // the primary path is tried only after a CDN exception.
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every path ends in success, so WorkManager never retries this work.
        return ListenableWorker.Result.success();
    }
}

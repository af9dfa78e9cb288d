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

import g.h0.e;
import g.h0.f_2;
import g.h0.m_2;
import g.h0.n_2;
import g.h0.t;
import g.h0.w.g_2;
import g.h0.w.t.p;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import m.b0;
import m.s;
import m.v;
import m.w;

/**
 * This worker checks a remote version file and hands new configs to getConfigParser().
 */
public abstract class DownLoadConfigFileWorker extends Worker {

    public DownLoadConfigFileWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * versionCodePath is also the name the request is enqueued under with KEEP. The work only runs
     * with a CONNECTED network constraint.
     */
    public static void enqueueConfigWork(Context context, String versionCodePath,
                                         String versionCodePathCdn, String type, Class<? extends DownLoadConfigFileWorker> customWorker) {
        Context appContext = context.getApplicationContext();
        g.h0.c_2.a constraintsBuilder = new g.h0.c_2.a();
        constraintsBuilder.a = m_2.CONNECTED;
        g.h0.c_2 constraints = new g.h0.c_2(constraintsBuilder);
        Map<String, Object> params = new HashMap<>();
        params.put("downloadPath", versionCodePath);
        params.put("downloadPathCdn", versionCodePathCdn);
        params.put("downloadType", type);
        e inputData = new e(params);
        e.d(inputData);
        t.a builder = new n_2.a(customWorker);
        p workSpec = builder.b;
        workSpec.j = constraints;
        workSpec.e_3 = inputData;
        n_2 worker = (n_2) builder.b();
        g.h0.w.m_2 workManager = g.h0.w.m_2.c(appContext);
        new g_2(workManager, versionCodePath, f_2.KEEP, Collections.singletonList(worker), null).a();
    }

    /**
     * Returning null, or a filter that rejects the config, leaves the stored version unchanged, so
     * the same config is tried again next run.
     */
    public abstract StickerFilter getConfigParser();

    @Override
    public ListenableWorker.a doWork() {
        e inputData = getInputData();
        String downloadPath = inputData.c("downloadPath");
        String downloadPathCdn = inputData.c("downloadPathCdn");
        String downloadType = inputData.c("downloadType");

        m.t.b builder = new m.t.b();
        m.t client = new m.t(builder);
        // Without a type there is no preference key to compare against, so the worker returns
        // before any request.
        if (downloadType == null) return new ListenableWorker.a.c_2();
        // Pass 0 tries the CDN path and pass 1 the direct path. A null path skips its pass, and an
        // exception falls through to the next pass.
        for (int i = 0; i <= 1; i++) {
            w versionCodeRequest = null;
            if (i == 0 && downloadPathCdn != null) {
                w.a builder2 = new w.a();
                builder2.e(downloadPathCdn);
                builder2.a("Connection", "close");
                versionCodeRequest = builder2.b();
            } else if (i > 0 && downloadPath != null) {
                w.a builder2 = new w.a();
                builder2.e(downloadPath);
                builder2.a("Connection", "close");
                versionCodeRequest = builder2.b();
            }
            if (versionCodeRequest == null) continue;
            try {
                b0 responseBody = ((v) client.a(versionCodeRequest)).a().g;
                if (responseBody != null) {
                    Context context = getApplicationContext();
                    StickerDatabase.getInstance(context);
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
                    String key = downloadType + "versionCode";
                    // With the "0" default, the first run differs from any server version except
                    // "0".
                    String versionCode = sharedPreferences.getString(key, "0"); //init version code
                    String result;
                    // 按响应声明的字符集读取内容，默认 UTF-8
                    n.g_2 source = responseBody.d();
                    try {
                        s contentType = responseBody.b();
                        Charset charset = m.e0.c_2.i;
                        if (contentType != null) {
                            try {
                                String charsetName = contentType.b;
                                if (charsetName != null) {
                                    // An unknown or malformed charset name throws an
                                    // IllegalArgumentException subclass. It is ignored and the
                                    // default stays.
                                    charset = Charset.forName(charsetName);
                                }
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        result = source.J(m.e0.c_2.b(source, charset));
                    } finally {
                        m.e0.c_2.e(source);
                    }
                    JSONObject rootObject = JSON.parseObject(result);
                    String curVersionCode = rootObject.getString("versionCode");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    boolean isSup = true;
                    // With fastjson's getIntValue, a missing field reads as 0.
                    int curSupSqlliteCode = rootObject.getIntValue("sqlLiteVersionCode");
                    // The config is unsupported only when the server needs a newer schema and the
                    // local version is not above noUpdateSqlLiteVersionCode. For example, local 3
                    // and server 5 with noUpdate 2 gives supported, but noUpdate 4 gives
                    // unsupported and needUpdate becomes true.
                    if (curSupSqlliteCode > StickerDatabase.version) {
                        int curNotSupSqlliteCode = rootObject.getIntValue("noUpdateSqlLiteVersionCode");
                        if (StickerDatabase.version > curNotSupSqlliteCode) {
                            isSup = true;
                        } else {
                            isSup = false;
                        }
                    }
                    editor.putBoolean("needUpdate", !isSup).apply();
                    if (isSup && !versionCode.equals(curVersionCode)) {
                        StickerFilter filter = getConfigParser();
                        if (filter != null && filter.accept(rootObject, context)) {
                            editor.putString(key, curVersionCode).apply();
                        }

                    }
                }
                // Any response, even one with a null body, ends the loop, so the direct path is
                // tried only after an exception.
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both a finished loop and a loop where every pass failed return the same result.
        return new ListenableWorker.a.c_2();
    }
}

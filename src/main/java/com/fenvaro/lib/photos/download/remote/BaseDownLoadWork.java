/*
 * Base WorkManager worker for file downloads. doWork builds a fresh OkHttpClient and passes it,
 * with the application context, to the subclass's processDownload. Subclasses call getDownloadFile
 * to pick a target path under the app's external files directory, laid out as type, optional
 * group, then file name. They then call downloadFile to stream a URL into that path while
 * publishing percentage progress through setProgressAsync. Both helpers report failure by
 * returning null or false rather than throwing.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.download.entity.DownloadEntity;

import androidx.work.Data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

public abstract class BaseDownLoadWork extends Worker {
    public BaseDownLoadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds <external files>/<downloadType>/[<groupName>/]<fileName>, creating missing
     * directories and deleting any existing file there. For example, type "sticker", group "cats"
     * and file "a.png" give .../sticker/cats/a.png. It returns null when external storage is
     * unavailable, when any level resolves outside the base directory, or when the delete throws.
     */
    public File getDownloadFile(Context context, DownloadEntity downloadEntity) {
        File rootDir = context.getExternalFilesDir(null);
        String rootPath = rootDir != null ? rootDir.getPath() : null;
        if (rootPath == null) return null;
        File baseDir = new File(rootPath);
        File rootFile = new File(rootPath + File.separator + downloadEntity.downloadType);
        // Each level is checked on canonical paths, so ".." segments or symlinks inside
        // downloadType, groupName or fileName cannot place the file outside the external files
        // directory.
        if (!isWithin(baseDir, rootFile)) return null;
        if (!rootFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            rootFile.mkdir();
        }
        File downloadFile;
        if (downloadEntity.groupName != null) {
            File groupDir = new File(rootFile, File.separator + downloadEntity.groupName);
            if (!isWithin(baseDir, groupDir)) return null;
            if (!groupDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                groupDir.mkdir();
            }
            downloadFile = new File(groupDir, File.separator + downloadEntity.fileName);
        } else {
            downloadFile = new File(rootFile, File.separator + downloadEntity.fileName);
        }
        if (!isWithin(baseDir, downloadFile)) return null;

        try {
            if (downloadFile.exists()) {
                // forceDelete throws IOException when the delete fails, which reaches the catch
                // and yields null.
                FileUtils.forceDelete(downloadFile);
            }
            //noinspection ResultOfMethodCallIgnored
            rootFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return downloadFile;
    }

    /**
     * The separator is appended to the prefix so that "/x/files2" is not accepted as lying inside
     * "/x/files". A base path that already ends in a separator is left as it is. A failure to
     * canonicalize counts as outside.
     */
    private static boolean isWithin(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        return processDownload(client, getApplicationContext());
    }

    /**
     * Returns false, without touching target, on a non-2xx status or a missing body. On an
     * IOException mid-stream it deletes the partial file and returns false. It returns true only
     * after the read loop reaches end of stream.
     */
    public boolean downloadFile(OkHttpClient client, File target, String fileUrl) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        Map<String, Object> progress = new HashMap<>();
        Request request = new Request.Builder().url(ServerConfig.resolve(fileUrl)).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // An error page is no shop file.
            if (!response.isSuccessful() || body == null) return false;
            long total = body.contentLength();
            is = body.byteStream();
            fos = new FileOutputStream(target);
            byte[] buf = new byte[1024];
            int len;
            int cur = 0;
            int progressValue;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                cur += len;
                // Progress is published only when the server sent a positive Content-Length. With
                // 512 of 2048 bytes read, the 100L keeps the product in long and gives 25.
                if (total <= 0) continue;
                progressValue = (int) (cur * 100L / total);
                // Here the group-name key carries the target file's name, not the group's name.
                progress.put("key-download-group-name", target.getName());
                progress.put("key-download-state", 2);
                progress.put("key-download-progress", progressValue);
                setProgressAsync(new Data.Builder().putAll(progress).build());
            }
            isSuccess = true;
        } catch (IOException e) {
            Log.e("BaseDownLoadWork", "downloadFile e=" + e.getMessage());
            isSuccess = false;
            target.delete();
        } finally {
            // Only the raw streams need closing here, because try-with-resources already closes
            // the Response.
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Subclasses do the real work here and decide the Result that WorkManager sees.
     */
    public abstract ListenableWorker.Result processDownload(OkHttpClient client, Context context);
}

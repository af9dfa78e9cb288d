/*
 * Downloads one library asset (sticker, free background, poster cover or splicing cover) as a
 * WorkManager job and records the result in the local Room database. enqueueDownload builds a
 * primary URL and a CDN URL from the entity's downloadPath. It packs them with the path and type
 * into the work's input Data and enqueues a one-time request that needs a connected network. When
 * the work runs, processDownload reads that input, finds the row with the same downloadPath in the
 * table chosen by the type, gets a target file from getDownloadFile, and tries the primary URL and
 * then the CDN URL through downloadFile. On success it marks the row downloaded and writes it
 * back; on failure it resets the state fields of the non-sticker types and publishes a progress
 * value of 3 before failing.
 */
package com.fenvaro.lib.photos.download.remote;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.download.dao.StickerDaoImpl;
import app.download.dao.DownloadDao;
import app.download.dao.StickerDatabase;
import app.download.entity.ClickRecordEntity;
import app.download.entity.DownloadEntity;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerStateEntity;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Worker whose input must come from enqueueDownload, because processDownload reads exactly the
 * four keys that method writes.
 */
public class DownLoadSingleFileWork extends BaseDownLoadWork {
    public DownLoadSingleFileWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns the LiveData of the new request's WorkInfo, so a caller can follow its state and the
     * "key-download-state" progress set on failure. The request is enqueued with plain enqueue,
     * not as unique work, so calling this twice for the same entity creates two independent
     * requests with the same tag.
     */
    public static LiveData<WorkInfo> enqueueDownload(Context context,DownloadEntity entity) {
        // Both URLs are plain concatenations with no slash handling: a downloadPath of
        // "stickers/a.png" gives ".../photolib/stickers/a.png", a leading "/" yields a double
        // slash, and a null path ends the URL in the text "null".
        String uriStr="https://bundle.storage.example/photolib/"+entity.downloadPath;
        String uriStrCdn="https://cdn.storage.example/photolib/"+entity.downloadPath;
        // The WorkManager lookup uses the application context, so nothing here keeps a reference
        // to a shorter-lived caller context.
        Context mContext = context.getApplicationContext();
        //setup the work of the download and limit the network that the work can run on
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // These keys are the contract with processDownload, which reads them back with getString.
        // The values need to be Strings there, and downloadType must be one of "sticker",
        // "free_background", "poster_cover" or "splicing_cover"; otherwise the work ends in
        // failure without touching the database.
        HashMap<String,Object> map=new HashMap<>();
        map.put("key-uri",uriStr);
        map.put("downloadPathCdn",uriStrCdn);//cdn
        map.put("downloadPath",entity.downloadPath);
        map.put("downloadType",entity.downloadType);
        Data data=new Data.Builder().putAll(map).build();
        // The CONNECTED constraint holds the request until some network is available. The
        // downloadPath tag lets other code query or cancel work for one asset by its path.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownLoadSingleFileWork.class)
                .setConstraints(constraints).setInputData(data)
                .addTag(entity.downloadPath)
                .build();
        WorkManager manager = WorkManager.getInstance(mContext);
        manager.enqueue(request);
        //observe the state of the enqueued work
        return manager.getWorkInfoByIdLiveData(request.getId());
    }

    /**
     * Returns success only when the input is complete, a row with the requested downloadPath
     * exists in the table for the type, getDownloadFile gives a file, and one of the two downloads
     * succeeds. Every other path returns failure rather than retry, so WorkManager does not run
     * the request again. The OkHttpClient is only passed on to downloadFile.
     */
    @NonNull
    @Override
    public ListenableWorker.Result processDownload(OkHttpClient cookie, Context context) {
        Data data=getInputData();
        String uriStr=data.getString("key-uri");
        final String downloadPath=data.getString("downloadPath");
        final String downloadType=data.getString("downloadType");
        String uriStrCdn=data.getString("downloadPathCdn");
        // The CDN URL is not part of this check; missing any of the three checked values goes
        // straight to the failure at the end.
        if(uriStr!=null && downloadPath!=null && downloadType!=null){
            // Stays null when the DAO is missing, the type is unknown or no row matches, which
            // sends control to the final failure.
            DownloadEntity entity=null;
            DownloadDao dao=StickerDatabase.getInstance(context).getDao();
            if(dao!=null){
                //look up the stored entity of the requested type by its download path
                if(downloadType.equals("sticker")){
                    // Each lookup casts the DAO to StickerDaoImpl to run its own query on that
                    // class's database field, so a different DownloadDao implementation would
                    // throw ClassCastException here.
                    StickerDaoImpl daoImpl=(StickerDaoImpl) dao;
                    // Only the first matching row is read, so duplicate rows sharing a
                    // downloadPath are ignored beyond the first; an empty result leaves entity
                    // null.
                    RoomSQLiteQuery query=RoomSQLiteQuery.acquire("SELECT * FROM Sticker WHERE downloadPath = ?",1);
                    query.bindString(1,downloadPath);
                    // Room's guard that this blocking query is not issued from inside a suspending
                    // transaction; it runs before the cursor is opened.
                    daoImpl.database.assertNotSuspendingTransaction();
                    // The query runs with no copy of the cursor and no cancellation signal, so the
                    // cursor must be closed in the finally block below.
                    Cursor cursor=DBUtil.query(daoImpl.database,query,false,null);
                    try{
                        // Indices are resolved once, before reading. getColumnIndexOrThrow throws
                        // if the table lacks a column, so a schema change to Sticker must be
                        // mirrored in these names.
                        int typeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"type");
                        int positionIndex=CursorUtil.getColumnIndexOrThrow(cursor,"position");
                        int lastClickTimeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"lastClickTime");
                        int clickCountIndex=CursorUtil.getColumnIndexOrThrow(cursor,"clickCount");
                        int isSvgIndex=CursorUtil.getColumnIndexOrThrow(cursor,"isSvg");
                        int idIndex=CursorUtil.getColumnIndexOrThrow(cursor,"id");
                        int fileNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"fileName");
                        int downloadPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadPath");
                        int downloadedIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloaded");
                        int localPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"localPath");
                        int groupNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"groupName");
                        int downloadTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadType");
                        int thumbPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"thumbPath");
                        int versionCodeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"versionCode");
                        // moveToFirst is false on an empty result, so no entity is built.
                        if(cursor.moveToFirst()){
                            long id=cursor.getLong(idIndex);
                            String fileName=cursor.getString(fileNameIndex);
                            String downloadTypeValue=cursor.getString(downloadTypeIndex);
                            // The constructor takes only id, downloadType and fileName; every
                            // other column is assigned afterwards. Boolean columns are stored as
                            // integers, and any nonzero value reads as true.
                            ClickRecordEntity sticker=new ClickRecordEntity(id,downloadTypeValue,fileName);
                            sticker.type=cursor.getInt(typeIndex);
                            // position is read as a long for stickers but as an int in the other
                            // three tables.
                            sticker.position=cursor.getLong(positionIndex);
                            sticker.lastClickTime=cursor.getLong(lastClickTimeIndex);
                            sticker.clickCount=cursor.getLong(clickCountIndex);
                            sticker.isSvg=cursor.getInt(isSvgIndex)!=0;
                            sticker.downloadPath=cursor.getString(downloadPathIndex);
                            sticker.downloaded=cursor.getInt(downloadedIndex)!=0;
                            sticker.localPath=cursor.getString(localPathIndex);
                            sticker.groupName=cursor.getString(groupNameIndex);
                            sticker.thumbPath=cursor.getString(thumbPathIndex);
                            sticker.versionCode=cursor.getString(versionCodeIndex);
                            entity=sticker;
                        }
                    }finally{
                        // Closing the cursor and returning the query to Room's pool happen even
                        // when a column lookup throws.
                        cursor.close();
                        query.release();
                    }
                }else if(downloadType.equals("free_background")){
                    StickerDaoImpl daoImpl=(StickerDaoImpl) dao;
                    RoomSQLiteQuery query=RoomSQLiteQuery.acquire("SELECT * FROM FreeSticker WHERE downloadPath = ?",1);
                    query.bindString(1,downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor=DBUtil.query(daoImpl.database,query,false,null);
                    try{
                        int freeTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"freeType");
                        int positionIndex=CursorUtil.getColumnIndexOrThrow(cursor,"position");
                        int needPayIndex=CursorUtil.getColumnIndexOrThrow(cursor,"needPay");
                        int progressIndex=CursorUtil.getColumnIndexOrThrow(cursor,"progress");
                        int downloadStateIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadState");
                        int isHotIndex=CursorUtil.getColumnIndexOrThrow(cursor,"isHot");
                        int idIndex=CursorUtil.getColumnIndexOrThrow(cursor,"id");
                        int fileNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"fileName");
                        int downloadPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadPath");
                        int downloadedIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloaded");
                        int localPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"localPath");
                        int groupNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"groupName");
                        int downloadTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadType");
                        int thumbPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"thumbPath");
                        int versionCodeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"versionCode");
                        if(cursor.moveToFirst()){
                            long id=cursor.getLong(idIndex);
                            String fileName=cursor.getString(fileNameIndex);
                            String downloadTypeValue=cursor.getString(downloadTypeIndex);
                            StickerStateEntity freeSticker=new StickerStateEntity(id,downloadTypeValue,fileName);
                            freeSticker.freeType=cursor.getInt(freeTypeIndex);
                            freeSticker.position=cursor.getInt(positionIndex);
                            freeSticker.needPay=cursor.getInt(needPayIndex)!=0;
                            freeSticker.progress=cursor.getInt(progressIndex);
                            freeSticker.downloadState=cursor.getInt(downloadStateIndex);
                            freeSticker.isHot=cursor.getInt(isHotIndex)!=0;
                            freeSticker.downloadPath=cursor.getString(downloadPathIndex);
                            freeSticker.downloaded=cursor.getInt(downloadedIndex)!=0;
                            freeSticker.localPath=cursor.getString(localPathIndex);
                            freeSticker.groupName=cursor.getString(groupNameIndex);
                            freeSticker.thumbPath=cursor.getString(thumbPathIndex);
                            freeSticker.versionCode=cursor.getString(versionCodeIndex);
                            entity=freeSticker;
                        }
                    }finally{
                        cursor.close();
                        query.release();
                    }
                }else if(downloadType.equals("poster_cover")){
                    StickerDaoImpl daoImpl=(StickerDaoImpl) dao;
                    RoomSQLiteQuery query=RoomSQLiteQuery.acquire("SELECT * FROM PosterSticker WHERE downloadPath = ?",1);
                    query.bindString(1,downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor=DBUtil.query(daoImpl.database,query,false,null);
                    try{
                        int posterTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"posterType");
                        int positionIndex=CursorUtil.getColumnIndexOrThrow(cursor,"position");
                        int needPayIndex=CursorUtil.getColumnIndexOrThrow(cursor,"needPay");
                        int progressIndex=CursorUtil.getColumnIndexOrThrow(cursor,"progress");
                        int downloadStateIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadState");
                        int isHotIndex=CursorUtil.getColumnIndexOrThrow(cursor,"isHot");
                        int idIndex=CursorUtil.getColumnIndexOrThrow(cursor,"id");
                        int fileNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"fileName");
                        int downloadPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadPath");
                        int downloadedIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloaded");
                        int localPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"localPath");
                        int groupNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"groupName");
                        int downloadTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadType");
                        int thumbPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"thumbPath");
                        int versionCodeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"versionCode");
                        if(cursor.moveToFirst()){
                            long id=cursor.getLong(idIndex);
                            String fileName=cursor.getString(fileNameIndex);
                            String downloadTypeValue=cursor.getString(downloadTypeIndex);
                            StickerCatalogEntity posterSticker=new StickerCatalogEntity(id,downloadTypeValue,fileName);
                            posterSticker.posterType=cursor.getInt(posterTypeIndex);
                            posterSticker.position=cursor.getInt(positionIndex);
                            posterSticker.needPay=cursor.getInt(needPayIndex)!=0;
                            posterSticker.progress=cursor.getInt(progressIndex);
                            posterSticker.downloadState=cursor.getInt(downloadStateIndex);
                            posterSticker.isHot=cursor.getInt(isHotIndex)!=0;
                            posterSticker.downloadPath=cursor.getString(downloadPathIndex);
                            posterSticker.downloaded=cursor.getInt(downloadedIndex)!=0;
                            posterSticker.localPath=cursor.getString(localPathIndex);
                            posterSticker.groupName=cursor.getString(groupNameIndex);
                            posterSticker.thumbPath=cursor.getString(thumbPathIndex);
                            posterSticker.versionCode=cursor.getString(versionCodeIndex);
                            entity=posterSticker;
                        }
                    }finally{
                        cursor.close();
                        query.release();
                    }
                }else if(downloadType.equals("splicing_cover")){
                    StickerDaoImpl daoImpl=(StickerDaoImpl) dao;
                    RoomSQLiteQuery query=RoomSQLiteQuery.acquire("SELECT * FROM SplicingSticker WHERE downloadPath = ?",1);
                    query.bindString(1,downloadPath);
                    daoImpl.database.assertNotSuspendingTransaction();
                    Cursor cursor=DBUtil.query(daoImpl.database,query,false,null);
                    try{
                        int splicingTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"splicingType");
                        int positionIndex=CursorUtil.getColumnIndexOrThrow(cursor,"position");
                        int needPayIndex=CursorUtil.getColumnIndexOrThrow(cursor,"needPay");
                        int progressIndex=CursorUtil.getColumnIndexOrThrow(cursor,"progress");
                        int downloadStateIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadState");
                        int isHotIndex=CursorUtil.getColumnIndexOrThrow(cursor,"isHot");
                        // A missing isSvg column in SplicingSticker would throw here just like the
                        // other lookups.
                        int isSvgIndex=CursorUtil.getColumnIndexOrThrow(cursor,"isSvg");
                        int idIndex=CursorUtil.getColumnIndexOrThrow(cursor,"id");
                        int fileNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"fileName");
                        int downloadPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadPath");
                        int downloadedIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloaded");
                        int localPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"localPath");
                        int groupNameIndex=CursorUtil.getColumnIndexOrThrow(cursor,"groupName");
                        int downloadTypeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"downloadType");
                        int thumbPathIndex=CursorUtil.getColumnIndexOrThrow(cursor,"thumbPath");
                        int versionCodeIndex=CursorUtil.getColumnIndexOrThrow(cursor,"versionCode");
                        if(cursor.moveToFirst()){
                            long id=cursor.getLong(idIndex);
                            String fileName=cursor.getString(fileNameIndex);
                            String downloadTypeValue=cursor.getString(downloadTypeIndex);
                            StickerDownloadEntity splicingSticker=new StickerDownloadEntity(id,downloadTypeValue,fileName);
                            splicingSticker.splicingType=cursor.getInt(splicingTypeIndex);
                            splicingSticker.position=cursor.getInt(positionIndex);
                            splicingSticker.needPay=cursor.getInt(needPayIndex)!=0;
                            splicingSticker.progress=cursor.getInt(progressIndex);
                            splicingSticker.downloadState=cursor.getInt(downloadStateIndex);
                            splicingSticker.isHot=cursor.getInt(isHotIndex)!=0;
                            splicingSticker.isSvg=cursor.getInt(isSvgIndex)!=0;
                            splicingSticker.downloadPath=cursor.getString(downloadPathIndex);
                            splicingSticker.downloaded=cursor.getInt(downloadedIndex)!=0;
                            splicingSticker.localPath=cursor.getString(localPathIndex);
                            splicingSticker.groupName=cursor.getString(groupNameIndex);
                            splicingSticker.thumbPath=cursor.getString(thumbPathIndex);
                            splicingSticker.versionCode=cursor.getString(versionCodeIndex);
                            entity=splicingSticker;
                        }
                    }finally{
                        cursor.close();
                        query.release();
                    }
                }
            }
            // An unknown type string reaches this point with entity still null and falls through
            // to the final failure.
            if(entity!=null){
                // getDownloadFile decides where the asset goes on disk; a null file also ends in
                // the final failure, with no database update.
                File file=getDownloadFile(context,entity);
                if(file!=null){
                    // The primary URL is tried first and the CDN URL only when that returns false;
                    // both attempts write to the same file.
                    boolean success = downloadFile(cookie,file,uriStr);//download to disk
                    if(!success)
                    {
                        success=  downloadFile(cookie,file,uriStrCdn);//download to disk from cdn
                    }
                    if(success){
                        // downloaded and localPath are shared DownloadEntity fields; the
                        // type-specific update below writes the whole row back, including every
                        // other value read above.
                        entity.downloaded=true;
                        entity.localPath=file.getPath();
                        // Sticker rows only get downloaded and localPath; they have no state
                        // fields to change.
                        if(downloadType.equals("sticker")){
                            ((StickerDaoImpl) dao).updateSticker((ClickRecordEntity) entity);
                        }else if(downloadType.equals("free_background")){
                            StickerStateEntity stateEntity= (StickerStateEntity) entity;
                            // A completed download writes 2, 100 and 2 into the type, progress and
                            // downloadState fields, against the 1, 0 and 0 written on failure; the
                            // poster and splicing branches use the same values.
                            stateEntity.freeType=2;
                            stateEntity.progress=100;
                            stateEntity.downloadState=2;
                            ((StickerDaoImpl) dao).updateFreeSticker(stateEntity);
                        }else if(downloadType.equals("poster_cover")){
                            StickerCatalogEntity stateEntity= (StickerCatalogEntity) entity;
                            stateEntity.posterType=2;
                            stateEntity.progress=100;
                            stateEntity.downloadState=2;
                            ((StickerDaoImpl) dao).updatePosterSticker(stateEntity);
                        }else if(downloadType.equals("splicing_cover")){
                            StickerDownloadEntity stateEntity= (StickerDownloadEntity) entity;
                            stateEntity.splicingType=2;
                            stateEntity.progress=100;
                            stateEntity.downloadState=2;
                            ((StickerDaoImpl) dao).updateSplicingSticker(stateEntity);
                        }
                        // Success is returned only after the row update, so an observer that sees
                        // SUCCEEDED can read the stored localPath.
                        return ListenableWorker.Result.success();
                    }else{
                        // On failure sticker rows are not written, so their stored state stays as
                        // it was read.
                        if(!downloadType.equals("sticker")){
                            if(downloadType.equals("free_background")){
                                StickerStateEntity stateEntity= (StickerStateEntity) entity;
                                // Reset values for a failed free background: type 1, progress 0,
                                // downloadState 0.
                                stateEntity.freeType=1;
                                stateEntity.progress=0;
                                stateEntity.downloadState=0;
                                ((StickerDaoImpl) dao).updateFreeSticker(stateEntity);
                            }else if(downloadType.equals("poster_cover")){
                                StickerCatalogEntity stateEntity= (StickerCatalogEntity) entity;
                                // Poster covers get the same 1, 0, 0 reset on failure.
                                stateEntity.posterType=1;
                                stateEntity.progress=0;
                                stateEntity.downloadState=0;
                                ((StickerDaoImpl) dao).updatePosterSticker(stateEntity);
                            }else if(downloadType.equals("splicing_cover")){
                                StickerDownloadEntity stateEntity= (StickerDownloadEntity) entity;
                                // Splicing covers get the same 1, 0, 0 reset on failure.
                                stateEntity.splicingType=1;
                                stateEntity.progress=0;
                                stateEntity.downloadState=0;
                                ((StickerDaoImpl) dao).updateSplicingSticker(stateEntity);
                            }
                        }
                        //report the failed download state as progress
                        HashMap<String, Object> map = new HashMap<>();
                        // The value 3 is published through setProgressAsync so observers of the
                        // LiveData from enqueueDownload can tell a failed download. WorkManager
                        // exposes progress only while work is running, so this may be visible only
                        // briefly before the FAILED state arrives.
                        map.put("key-download-state", 3);
                        Data data1 = new Data.Builder().putAll(map).build();
                        setProgressAsync(data1);
                        // Both URLs have failed here; returning failure rather than retry ends the
                        // request.
                        return ListenableWorker.Result.failure();
                    }
                }

            }
        }
        // Reached when an input value is missing, the DAO is null, the type is unknown, no row
        // matches, or no target file is available.
        return ListenableWorker.Result.failure();
    }
}

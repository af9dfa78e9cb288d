/*
 * Declares an abstract Room database whose one member hands out a DownloadDao.
 */
package com.fenvaro.lib.photos.download.data;

import app.download.dao.DownloadDao;

import androidx.room.RoomDatabase;

public abstract class DownLoadDatabase extends RoomDatabase {
    public abstract DownloadDao getDownLoadDao();
}

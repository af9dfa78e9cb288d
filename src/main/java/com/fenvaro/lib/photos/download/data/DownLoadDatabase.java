package com.fenvaro.lib.photos.download.data;

import app.download.dao.DownloadDao;

import g.w.k_2;

/**
 * Each concrete subclass supplies its own DownloadDao.
 */
public abstract class DownLoadDatabase extends k_2 {
    /**
     * Each concrete subclass supplies the DownloadDao for its own database.
     */
    public abstract DownloadDao getDownLoadDao();
}

/*
 * Room database declaring one DAO accessor, getBackgroundDao, typed as StickerDao.
 */
package com.fenvaro.lib.photos.editor.data;

import app.editor.db.StickerDao;

import androidx.room.RoomDatabase;

public abstract class EditorDatabase extends RoomDatabase {
    public abstract StickerDao getBackgroundDao();
}

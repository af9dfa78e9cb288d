package com.fenvaro.lib.photos.editor.data;

import app.editor.db.StickerDao;

import g.w.k_2;

/**
 * Database whose only DAO serves the background tables.
 */
public abstract class EditorDatabase extends k_2 {
    public abstract StickerDao getBackgroundDao();
}

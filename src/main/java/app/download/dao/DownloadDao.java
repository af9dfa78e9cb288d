package app.download.dao;

import androidx.room.Dao;

/**
 * Declares no queries; the load queries in this package use the database held by StickerDaoImpl.
 */
@Dao
public interface DownloadDao {
}

/*
 * Declares the Room operations for eight download tables, one entity class each: insert, look up
 * by id and update, plus one delete that works on click records. StickerEntity, ThemeEntity,
 * StickerInfoEntity and StickerPreviewEntity are inserted and updated only as lists.
 * ClickRecordEntity, StickerStateEntity, StickerCatalogEntity and StickerDownloadEntity are
 * inserted one row at a time and can be updated singly or as a list.
 */
package app.download.dao;

import androidx.room.Dao;

import app.download.entity.ClickRecordEntity;
import app.download.entity.StickerCatalogEntity;
import app.download.entity.StickerDownloadEntity;
import app.download.entity.StickerEntity;
import app.download.entity.StickerInfoEntity;
import app.download.entity.StickerPreviewEntity;
import app.download.entity.StickerStateEntity;
import app.download.entity.ThemeEntity;

import java.util.List;

/**
 * The download tables' queries, implemented by StickerDaoImpl; the load queries in this package use
 * the database held by StickerDaoImpl.
 */
@Dao
public interface DownloadDao {
    void insertSticker(ClickRecordEntity sticker);
    void insertStickerGroups(List<StickerEntity> stickerGroup);
    void insertFreeGroups(List<ThemeEntity> freeGroups);
    void insertFreeSticker(StickerStateEntity freeSticker);
    void insertPosterGroups(List<StickerInfoEntity> posterGroups);
    void insertPosterSticker(StickerCatalogEntity posterSticker);
    void insertSplicingGroups(List<StickerPreviewEntity> splicingGroups);
    void insertSplicingSticker(StickerDownloadEntity splicingStickers);
    /**
     * The only delete in this interface, and it takes click records alone.
     */
    void deleteStickers(List<ClickRecordEntity> stickers);
    /**
     * Every getter takes only id, yet each table's primary key is the triple (id, fileName,
     * downloadType), so id is just one part of that key.
     */
    ClickRecordEntity getSticker(long id);
    StickerEntity getStickerGroup(long id);
    ThemeEntity getFreeGroup(long id);
    StickerStateEntity getFreeSticker(long id);
    StickerInfoEntity getPosterGroup(long id);
    StickerCatalogEntity getPosterSticker(long id);
    StickerPreviewEntity getSplicingGroup(long id);
    StickerDownloadEntity getSplicingSticker(long id);
    void updateSticker(ClickRecordEntity sticker);
    void updateStickers(List<ClickRecordEntity> stickers);
    void updateStickerGroups(List<StickerEntity> stickerGroup);
    void updateFreeGroups(List<ThemeEntity> freeGroups);
    void updateFreeSticker(StickerStateEntity freeSticker);
    void updateFreeStickers(List<StickerStateEntity> freeStickers);
    void updatePosterGroups(List<StickerInfoEntity> posterGroups);
    void updatePosterSticker(StickerCatalogEntity posterSticker);
    void updatePosterStickers(List<StickerCatalogEntity> posterStickers);
    void updateSplicingGroups(List<StickerPreviewEntity> splicingGroups);
    void updateSplicingSticker(StickerDownloadEntity splicingStickers);
    void updateSplicingStickers(List<StickerDownloadEntity> splicingStickers);
}

/*
 * Merges a fresh image list into the stored one, with one caller at a time because process is
 * synchronized. With nothing stored, the whole list is written and the cache invalidated.
 * Otherwise each incoming image is looked up in the stored list and takes favorite, sortKey and
 * the extra text fields from its match. It is written back only if it still differs, and its
 * featured entry, if any, is updated and may be inserted again. The incoming list is returned,
 * with the carried fields set on matched items.
 */
package media.process.compare

import app.gallery.data.ComparableSorter
import app.gallery.data.MediaRepository
import app.gallery.dao.AppMediaDao
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import java.util.Collections

class ImageMediaStoreProcessor(
    val mAppMediaDao: AppMediaDao,
    val dataSourceContract: MediaRepository
) : ComparableSorter<ImageItem>() {

    @Synchronized
    override fun process(data: List<ImageItem>): List<ImageItem> {
        val t = System.currentTimeMillis()
        val source = mAppMediaDao.getImageList()
        // Elapsed-time messages; they are not logged.
        val queryMessage = "ImageMediaStoreProcess.QueryTime ---> ${System.currentTimeMillis() - t}"
        return if (source.isEmpty()) {
            mAppMediaDao.updateImages(data)
            val insertMessage = "ImageMediaStoreProcess.insertAll ---> ${System.currentTimeMillis() - t}"
            dataSourceContract.invalidateCache()
            data
        } else {
            val changedImages = ArrayList<ImageItem>()
            val insertAllFeatures = ArrayList<FeaturedImageItem>()
            val updateFeaturedImages = ArrayList<FeaturedImageItem>()
            data.listIterator().forEach { item ->
                val index = Collections.binarySearch(source, item, ComparableSorter.MediaDateComparator)
                val oldItem: ImageItem? = if (index >= 0) source[index] else null
                if (oldItem != null) {
                    item.favorite = oldItem.favorite
                    item.sortKey = oldItem.sortKey
                    item.extraText1 = oldItem.extraText1
                    item.extraText2 = oldItem.extraText2
                    item.extraText3 = oldItem.extraText3
                    item.extraText4 = oldItem.extraText4
                    item.extraText5 = oldItem.extraText5
                    // The comparison runs after the copy, so the carried fields already match and
                    // cannot alone make the items differ.
                    if (oldItem != item) {
                        changedImages.add(item)
                        // The featured entry is queued for update as read. If its featuredYear
                        // matches the new item's year, a copy built from the new item that keeps it
                        // is also queued for insert.
                        mAppMediaDao.getFeaturedImage(item.id)?.apply {
                            updateFeaturedImages.add(this)
                            if (this.featuredYear == item.shortDate) {
                                val f = FeaturedImageItem(item)
                                f.featuredYear = this.featuredYear
                                insertAllFeatures.add(f)
                            }
                        }
                    }
                }
            }
            // This branch writes its changes without invalidating the cache.
            if (changedImages.size > 0) {
                mAppMediaDao.updateImages(changedImages)
            }
            if (updateFeaturedImages.isNotEmpty()) {
                mAppMediaDao.updateFeaturedImages(updateFeaturedImages)
            }
            if (insertAllFeatures.isNotEmpty()) {
                mAppMediaDao.insertFeaturedImages(insertAllFeatures)
            }
            val totalMessage = "ImageMediaStoreProcess ---> ${System.currentTimeMillis() - t}"
            Collections.sort(source, ComparableSorter.NullSafeComparator)
            data
        }
    }
}

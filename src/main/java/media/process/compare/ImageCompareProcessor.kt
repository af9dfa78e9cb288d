package media.process.compare

import android.util.Log
import app.gallery.data.ComparableSorter
import app.gallery.data.MediaRepository
import app.gallery.dao.AppMediaDao
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.util.ArrayList
import java.util.Collections
import o.a.a.a.o.g_2

/**
 * Brings the stored image table in line with a fresh image list; data is returned unchanged.
 */
class ImageCompareProcessor(
    val mAppMediaDao: AppMediaDao,
    val dataSourceContract: MediaRepository
) : ComparableSorter<ImageItem>() {

    override fun process(data: List<ImageItem>): List<ImageItem> {
        val t = System.currentTimeMillis()
        val source = mAppMediaDao.getImageList()
        // Only the stored list is sorted here; data reaches the comparison in the order the caller
        // gives.
        Collections.sort(source, MediaItem.REVERSE_COMPARATOR)
        val finalDiff = ArrayList<ImageItem>()
        val insertData = ArrayList<ImageItem>()
        val deleteData = ArrayList<ImageItem>()
        val updateFeaturedImages = ArrayList<FeaturedImageItem>()
        val diff = g_2(source, data, ImageEquality())
        // Only walking the result is guarded, so whatever was collected before an exception is
        // still written below.
        try {

            diff.c().a(object : o.a.a.a.o.a{
                // Items reaching b go to both the insert list and finalDiff; items reaching a go
                // only to finalDiff.
                override fun b(p0: Any?) {
                    (p0 as ImageItem?)?.apply {
                        insertData.add(this)
                        finalDiff.add(this)
                    }
                }

                override fun a(p0: Any?) {
                    (p0 as ImageItem?)?.apply {
                        finalDiff.add(this)
                    }
                }

                // Items reaching c are deleted, and their featured entry, if any, is queued for
                // update.
                override fun c(p0: Any?) {
                    (p0 as ImageItem?)?.apply {
                        deleteData.add(this)
                        mAppMediaDao.getFeaturedImage(this.id)?.apply {
                            updateFeaturedImages.add(this)
                        }
                    }
                }

            })
        } catch (e: Exception) {
            // Comparison errors are ignored.
        }
        // Deletes run first, then featured updates, then inserts; the cache is invalidated only
        // when something was inserted.
        if (deleteData.size > 0) {
            Log.i("ProcessTimer", "ImageCompareProcessor ---> deleteImages ${deleteData.size}")
            mAppMediaDao.deleteImages(deleteData)
        }
        if (updateFeaturedImages.isNotEmpty()) {
            mAppMediaDao.updateFeaturedImages(updateFeaturedImages)
        }
        if (insertData.size > 0) {
            Log.i("ProcessTimer", "ImageCompareProcessor ---> insertAllImages ${insertData.size}")
            mAppMediaDao.insertImages(insertData)
            dataSourceContract.invalidateCache()
        }
        val f = System.currentTimeMillis()
        // Elapsed-time message; it is not logged.
        val message = "ImageCompareProcessor ---> ${f - t}"
        return data
    }

    /**
     * Two nulls match and one null never matches; otherwise equals() decides.
     */
    class ImageEquality : o.a.a.a.b {
        override fun a(old: Any?, new: Any?): Boolean {
            val oldItem = old as ImageItem?
            val newItem = new as ImageItem?
            return if (oldItem != null && newItem != null) {
                oldItem == newItem
            } else oldItem == null && newItem == null
        }
    }
}

/*
 * Compares the images stored in the DAO with a fresh list and writes the differences back. The
 * stored list is sorted, and a SequencesComparator builds an edit script against the incoming list
 * using ImageEquality. A visitor then sorts each step into insert, keep and delete lists and
 * collects the featured entries of deleted images. The lists go to the DAO, the cache is
 * invalidated when anything was inserted, and the incoming list is returned as it came in.
 */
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
import org.apache.commons.collections4.Equator
import org.apache.commons.collections4.sequence.CommandVisitor
import org.apache.commons.collections4.sequence.SequencesComparator

class ImageCompareProcessor(
    val mAppMediaDao: AppMediaDao,
    val dataSourceContract: MediaRepository
) : ComparableSorter<ImageItem>() {

    override fun process(data: List<ImageItem>): List<ImageItem> {
        val t = System.currentTimeMillis()
        val source = mAppMediaDao.getImageList()
        // The edit script aligns the two lists by position, so source is first put in
        // REVERSE_COMPARATOR order; an image that matches but sits at a different place comes out
        // as a delete plus an insert.
        Collections.sort(source, MediaItem.REVERSE_COMPARATOR)
        val finalDiff = ArrayList<ImageItem>()
        val insertData = ArrayList<ImageItem>()
        val deleteData = ArrayList<ImageItem>()
        val updateFeaturedImages = ArrayList<FeaturedImageItem>()
        // The script is the shortest series of insert, keep and delete steps that turns source
        // into data.
        val diff = SequencesComparator<ImageItem>(source, data, ImageEquality())
        try {

            diff.script.visit(object : CommandVisitor<ImageItem> {
                // Inserted items go to both the insert list and finalDiff; kept items go only
                // to finalDiff.
                override fun visitInsertCommand(p0: ImageItem?) {
                    p0?.apply {
                        insertData.add(this)
                        finalDiff.add(this)
                    }
                }

                override fun visitKeepCommand(p0: ImageItem?) {
                    p0?.apply {
                        finalDiff.add(this)
                    }
                }

                // Deleted items are removed, and their featured entry, if any, is queued for
                // update.
                override fun visitDeleteCommand(p0: ImageItem?) {
                    p0?.apply {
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
        if (deleteData.size > 0) {
            Log.i("ProcessTimer", "ImageCompareProcessor ---> deleteImages ${deleteData.size}")
            mAppMediaDao.insertImages(deleteData)
        }
        if (updateFeaturedImages.isNotEmpty()) {
            mAppMediaDao.updateFeaturedImages(updateFeaturedImages)
        }
        if (insertData.size > 0) {
            Log.i("ProcessTimer", "ImageCompareProcessor ---> insertAllImages ${insertData.size}")
            mAppMediaDao.updateImages(insertData)
            // The cache is invalidated only when insertData is non-empty; deletions alone leave it
            // as it is.
            dataSourceContract.invalidateCache()
        }
        val f = System.currentTimeMillis()
        // Elapsed-time message; it is not logged.
        val message = "ImageCompareProcessor ---> ${f - t}"
        return data
    }

    /**
     * Two items equate when both are null, or when both are non-null and equal by
     * ImageItem.equals.
     */
    class ImageEquality : Equator<ImageItem> {
        override fun equate(oldItem: ImageItem?, newItem: ImageItem?): Boolean {
            return if (oldItem != null && newItem != null) {
                oldItem == newItem
            } else oldItem == null && newItem == null
        }

        /**
         * The hash is the image ID, or 0 for null; items that equate must share an ID to keep this
         * hash consistent with equate.
         */
        override fun hash(item: ImageItem?): Int = item?.id ?: 0
    }
}

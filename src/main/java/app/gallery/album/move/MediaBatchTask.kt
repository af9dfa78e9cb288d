/*
 * Runs processItem over a fixed media list and reports to a weakly held listener: the item count
 * through onFailure, each finished zero-based index through onProgress, then onFinished and
 * onComplete even after an exception.
 */
package app.gallery.album.move

import app.gallery.data.ProgressListener
import com.fenvaro.photos.gallery.data.bean.MediaItem
import java.lang.ref.WeakReference

abstract class MediaBatchTask(
    mUpdatedMediaItems: List<MediaItem>,
    progressListener: ProgressListener?
) : Runnable {

    val updatedItems = mUpdatedMediaItems
    val listener = WeakReference(progressListener)

    override fun run() {
        if (updatedItems.isNotEmpty()) {
            val size = updatedItems.size
            // The listener is read once, and this local strong reference keeps it reachable for
            // the whole run.
            val progress = listener.get()
            progress?.onFailure(size)
            try {
                for (index in 0 until size) {
                    processItem(updatedItems[index])
                    progress?.onProgress(index)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                onFinished()
                progress?.onComplete()
            }
        }
    }

    abstract fun processItem(item: MediaItem)

    abstract fun onFinished()
}

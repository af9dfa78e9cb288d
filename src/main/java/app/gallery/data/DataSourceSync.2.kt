package app.gallery.data

import android.provider.MediaStore
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class DataSourceSync {

    /**
     * Images and videos are queried in parallel. Both must finish before either database sync
     * starts, and both cache flags are set only after both syncs return.
     */
    suspend fun preloadData() = coroutineScope {
        // 1. 加载系统图片
        val loadSystemImagesJob = async {
            val cursor = try {
                contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ImageItem.columnNames,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed query leaves the images field unchanged, so the later sync runs on the
                // previous list.
                null
            }
            cursor?.apply {
                val images = mutableListOf<ImageItem>()
                while (moveToNext()) {
                    val imgItem = ImageItem.CREATOR.fromCursor(this)
                    // Rows without a path, or whose file is gone from disk, are dropped.
                    if (imgItem != null && imgItem.path?.let { File(it).exists() } == true) {
                        images.add(imgItem)
                    }
                }
                // The list is sorted again in memory with REVERSE_COMPARATOR, after the query's
                // own datetaken order.
                images.sortWith(MediaItem.REVERSE_COMPARATOR)
                this@DataSourceSync.images = images
            }
        }

        // 2. 加载系统视频
        val loadSystemVideoJob = async {
            val videoCursor = try {
                contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoItem.columnNames,
                    null, null,
                    "datetaken DESC, _id DESC"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // As with images, a failed query keeps the previous videos list for the sync.
                null
            }
            videoCursor?.apply {
                val videos = mutableListOf<VideoItem>()
                while (moveToNext()) {
                    val videoItem = VideoItem.CREATOR.fromCursor(this, false)
                    if (videoItem != null && videoItem.path?.let { File(it).exists() } == true) {
                        videos.add(videoItem)
                    }
                }
                videos.sortWith(MediaItem.REVERSE_COMPARATOR)
                this@DataSourceSync.videos = videos
            }
        }

        // 3. 等待系统资源加载完成
        loadSystemImagesJob.await()
        loadSystemVideoJob.await()

        // 4. 同步到数据库并等待结果
        val imageDatabaseSyncJob = async {
            imageLoader.mergeMediaStore(images)
            images
        }

        val videoDatabaseSyncJob = async {
            albumDao.syncWithMediaStore(videos)
            videos
        }

        // 5. 等待数据库同步完成
        imageDatabaseSyncJob.await()
        videoDatabaseSyncJob.await()

        // 6. 标记缓存就绪
        imageCacheReady = true
        videoCacheReady = true
    }
}

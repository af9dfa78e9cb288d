package app.gallery.dao

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Plural methods take lists and single methods take one item. Image, video and featured entries
 * each have their own insert, update and delete.
 */
interface AppMediaDao {
    fun insertVideos(items: List<VideoItem>)

    fun getAllImages(): List<ImageItem>

    fun getVideos(): List<VideoItem>

    /**
     * The count covers one bucket; getImageCount gives the total over all images.
     */
    fun getImageCountByBucketId(bucketId: Long): Int

    fun insertImages(items: List<ImageItem>)

    fun getVideoGroups(): List<VideoItem>

    fun insertFeaturedVideo(item: FeaturedVideoItem)

    fun updateVideos(items: List<VideoItem>)

    fun insertImage(item: ImageItem)

    fun getVideosSortedByDate(): List<VideoItem>

    fun getImageCount(): Int

    fun getVideosSortedByName(): List<VideoItem>

    fun getImages(): List<ImageItem>

    /**
     * The return is nullable, so callers must handle an index with no featured video.
     */
    fun getFeaturedVideoByIndex(index: Int): FeaturedVideoItem?

    fun insertFeaturedImages(items: MutableList<FeaturedImageItem>)

    fun insertVideo(item: VideoItem)

    fun insertFeaturedImage(item: FeaturedImageItem)

    /**
     * The return is nullable, so callers must handle an index with no featured image.
     */
    fun getFeaturedImageByIndex(index: Int): FeaturedImageItem?

    fun getFeaturedImages(): List<FeaturedImageItem>

    fun getImagesByBucketId(bucketId: Long): List<ImageItem>

    fun getFeaturedVideos(): List<FeaturedVideoItem>

    fun getImagesSortedByDate(): List<ImageItem>

    fun getVideoCountByBucketId(bucketId: Long): Int

    fun getVideosSortedBySize(): List<VideoItem>

    /**
     * The return is nullable, so callers must handle an index with no video.
     */
    fun getVideoByIndex(index: Int): VideoItem?

    fun getVideoById(id: Long): VideoItem?

    fun updateFeaturedImages(items: MutableList<FeaturedImageItem>)

    fun getImagesSortedByName(): List<ImageItem>

    fun updateFeaturedImage(item: FeaturedImageItem)

    /**
     * Removes every image row. Use deleteImages to remove selected ones.
     */
    fun clearImages()

    fun getImagesSortedBySize(): List<ImageItem>

    fun getVideosSortedByBucket(): List<VideoItem>

    fun deleteVideos(items: List<VideoItem>)

    fun getImagesSortedByBucket(): List<ImageItem>

    fun updateImages(items: List<ImageItem>)

    fun deleteFeaturedImages(items: MutableList<FeaturedImageItem>)

    /**
     * The return is nullable, so callers must handle an index with no image.
     */
    fun getImageByIndex(index: Int): ImageItem?

    fun getImageById(id: Long): ImageItem?

    fun updateFeaturedVideo(item: FeaturedVideoItem)

    fun updateImage(item: ImageItem)

    fun insertFeaturedVideos(items: MutableList<FeaturedVideoItem>)

    fun getImagesSortedByPath(): List<ImageItem>

    fun deleteImage(item: ImageItem)

    fun updateVideo(item: VideoItem)

    fun deleteVideo(item: VideoItem)

    fun deleteImages(items: List<ImageItem>)

    fun getVideosByDateTaken(dateTaken: Long): List<VideoItem>

    fun deleteFeaturedVideo(item: FeaturedVideoItem)

    /**
     * Removes every video row. Use deleteVideos to remove selected ones.
     */
    fun clearVideos()

    fun getVideosSortedByPath(): List<VideoItem>

    fun getImagesByDateTaken(dateTaken: Long): List<ImageItem>

    fun deleteFeaturedImage(item: FeaturedImageItem)

    fun updateFeaturedVideos(items: MutableList<FeaturedVideoItem>)

    fun getVideosByBucketId(bucketId: Long): List<VideoItem>

    fun deleteFeaturedVideos(items: MutableList<FeaturedVideoItem>)

    fun getVideoCount(): Int
}

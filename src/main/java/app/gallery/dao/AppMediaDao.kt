package app.gallery.dao

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

/**
 * Plural methods take lists and single methods take one item. Image, video and featured entries
 * each have their own insert, update and delete. The write names do not say what they do; each
 * keeps the operation its callers rely on (see MediaDaoImpl): for ImageItem, updateImage(s)
 * insert, deleteImage(s) update and insertImage(s) delete; for VideoItem, deleteVideo(s) insert,
 * updateVideo/insertVideos update and insertVideo/updateVideos delete; for FeaturedImageItem,
 * updateFeaturedImage/insertFeaturedImages insert, insertFeaturedImage/replaceFeaturedImages
 * update and deleteFeaturedImage/updateFeaturedImages delete; for FeaturedVideoItem,
 * updateFeaturedVideo/insertFeaturedVideos insert, deleteFeaturedVideo(s) update and
 * insertFeaturedVideo/replaceFeaturedVideos delete.
 */
interface AppMediaDao {
    fun getAllImages(): MutableList<ImageItem>

    fun getAllVideos(): MutableList<VideoItem>

    fun insertImages(list: List<ImageItem>)

    fun updateImage(imageItem: ImageItem)

    fun updateVideos(list: List<VideoItem>)

    fun insertVideos(list: List<VideoItem>)

    fun insertFeaturedVideo(featuredVideoItem: FeaturedVideoItem)

    fun getVideoGroups(): MutableList<VideoItem>

    fun countImagesSince(since: Long): Int

    fun getVideoSnapshot(): MutableList<VideoItem>

    fun countImages(): Int

    fun getVideoItems(): MutableList<VideoItem>

    fun getImageItems(): MutableList<ImageItem>

    fun getFeaturedVideo(type: Int): FeaturedVideoItem?

    fun insertFeaturedImages(featuredImages: List<FeaturedImageItem>)

    fun updateVideo(video: VideoItem)

    fun insertFeaturedImage(featuredImage: FeaturedImageItem)

    fun getFeaturedImage(id: Int): FeaturedImageItem?

    fun getFeaturedImages(): MutableList<FeaturedImageItem>

    fun getImagesByDate(recycledBefore: Long): MutableList<ImageItem>

    fun getFeaturedVideos(): MutableList<FeaturedVideoItem>

    fun getImageCache(): MutableList<ImageItem>

    fun countVideosSince(since: Long): Int

    fun getVideoDates(): MutableList<VideoItem>

    fun getVideoAt(id: Int): VideoItem?

    fun getVideoById(id: Long): VideoItem?

    fun replaceFeaturedImages(list: List<FeaturedImageItem>)

    fun getRecentImages(): MutableList<ImageItem>

    fun deleteFeaturedImage(featuredImage: FeaturedImageItem)

    fun clearImages()

    fun getFavoriteImages(): MutableList<ImageItem>

    fun getRecentVideos(): MutableList<VideoItem>

    fun deleteVideos(videos: List<VideoItem>)

    fun getCachedImages(): MutableList<ImageItem>

    fun deleteImages(images: List<ImageItem>)

    fun updateFeaturedImages(featuredImageItem: List<FeaturedImageItem>)

    fun getImage(id: Int): ImageItem?

    fun getImageById(id: Long): ImageItem?

    fun updateFeaturedVideo(featuredVideoItem: FeaturedVideoItem)

    fun deleteImage(imageItem: ImageItem)

    fun insertFeaturedVideos(featuredVideoItem: List<FeaturedVideoItem>)

    fun getImageList(): MutableList<ImageItem>

    fun insertImage(imageItem: ImageItem)

    fun deleteVideo(videoItem: VideoItem)

    fun insertVideo(videoItem: VideoItem)

    fun updateImages(imageItem: List<ImageItem>)

    fun getVideosByDate(timeInMillis: Long): MutableList<VideoItem>

    fun deleteFeaturedVideo(featuredVideoItem: FeaturedVideoItem)

    fun clearAll()

    fun getFavoriteVideos(): MutableList<VideoItem>

    fun getImagesSince(date: Long): MutableList<ImageItem>

    fun updateFeaturedImage(featuredImageItem: FeaturedImageItem)

    fun replaceFeaturedVideos(featuredVideoItemList: List<FeaturedVideoItem>)

    fun getVideosSince(date: Long): MutableList<VideoItem>

    fun deleteFeaturedVideos(featuredVideoItemList: List<FeaturedVideoItem>)

    fun countVideos(): Int
}

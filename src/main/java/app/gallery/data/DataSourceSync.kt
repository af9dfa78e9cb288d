package app.gallery.data

import android.location.Address
import android.location.Geocoder
import android.media.ExifInterface
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.gallery.data.db.GalleryRepository
import app.security.prefs.PasswordStore
import app.gallery.data.processor.image.ImageSyncProcessor
import app.gallery.data.processor.video.VideoSyncProcessor
import app.storage.files.DateTimeUtils
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Database sync, reload and address decoding for the gallery data source.
 */
internal class DataSourceSync(
    private val owner: DataSourceHelper,
    private val repo: GalleryRepository,
    private val quickScan: GalleryRepository,
    private val imageSync: ImageSyncProcessor,
    private val videoSync: VideoSyncProcessor,
    private val state: DataSourceState,
) {
    /**
     * Compares the second item to the first, giving reverse order. Any null argument yields -1.
     */
    private object ImageItemComparator : Comparator<ImageItem?> {
        override fun compare(o: ImageItem?, o1: ImageItem?): Int =
            if (o1 != null && o != null) o1.compareTo(o) else -1
    }

    private object VideoItemComparator : Comparator<VideoItem?> {
        override fun compare(o: VideoItem?, o1: VideoItem?): Int =
            if (o1 != null && o != null) o1.compareTo(o) else -1
    }

    suspend fun decodeAddress() {
        withContext(Dispatchers.IO) {
            // The Boolean result is never awaited, but withContext still waits for this child.
            // decodeAddress therefore returns only after all geocoding finishes.
            async {
                val passwordStore = PasswordStore.getInstance(owner.context)
                Log.i(PasswordStore::class.simpleName, "Locale.getDefault().language: ${Locale.getDefault().language}")
                // A missing stored language reads as null, so the first run counts as a language
                // change.
                val isLanguageChange = passwordStore.plainPrefs.getString("key_prefs_current_language", null) != Locale.getDefault().language
                Log.i("GeoProcessor", "isLanguageChange = $isLanguageChange")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    repo.getImageList().forEach { imageItem ->
                        imageItem.fileUri?.let { uri ->
                            try {
                                // On Android Q and later the media store strips location from EXIF
                                // unless the original is requested. Without the needed permission
                                // this throws UnsupportedOperationException.
                                val imageUri = MediaStore.setRequireOriginal(uri)
                                owner.contentResolver.openInputStream(imageUri)?.use { stream ->
                                    val latLong = FloatArray(2)
                                    val hasLatLong = ExifInterface(stream).getLatLong(latLong)
                                    stream.close()
                                    if (hasLatLong) {
                                        imageItem.latitude = latLong[0].toDouble()
                                        imageItem.longitude = latLong[1].toDouble()
                                        repo.deleteImage(imageItem)
                                    }
                                }
                            } catch (e: Exception) {
                                if (e is UnsupportedOperationException) {
                                    Log.i("GeoProcessor", "没有后台读取位置的权限")
                                    // This label exits the whole async block, not just this item.
                                    // A missing permission skips all geocoding and the language
                                    // save. Any other exception only skips the current image.
                                    return@async false
                                }
                                e.printStackTrace()
                            }
                        }
                    }
                }

                // After a language change the cached or full lists are re-geocoded so the address
                // text follows the new locale. Otherwise only the recent or plain lists are
                // handled.
                val imageItemList = if (isLanguageChange) repo.getImageCache()
                else repo.getRecentImages()
                val imageItems = ArrayList<ImageItem?>()
                val needUpdate = ArrayList<MediaItem?>()
                val geocoder = Geocoder(owner.context)

                fun geocode(lat: Double, lon: Double): Address? {
                    return try {
                        val result = geocoder.getFromLocation(lat, lon, 1)
                        // At most one result is requested. A null or empty result gives null.
                        // Network failure (IOException) or out-of-range coordinates
                        // (IllegalArgumentException) also give null.
                        if (!result.isNullOrEmpty()) result[0] else null
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                        null
                    }
                }

                for (imageItem in imageItemList) {
                    val address = geocode(imageItem.latitude, imageItem.longitude)
                    if (address != null) {
                        imageItem.extraText1 = address.getAddressLine(0)
                        imageItem.extraText2 = address.adminArea
                        // Images without a locality fall back to the admin area; videos keep null.
                        imageItem.extraText3 = address.locality ?: imageItem.extraText2
                        imageItem.extraText4 = address.thoroughfare
                        imageItem.extraText5 = address.countryName
                        imageItems.add(imageItem)
                    }
                }

                if (imageItems.isNotEmpty()) {
                    repo.updateImages(imageItems)
                    needUpdate.addAll(imageItems)
                }

                val videoItemList = if (isLanguageChange) repo.getVideoItems()
                else repo.getAllVideos()
                val videoItems = ArrayList<VideoItem?>()

                for (videoItem in videoItemList) {
                    val address = geocode(videoItem.latitude, videoItem.longitude)
                    if (address != null) {
                        videoItem.extraText1 = address.getAddressLine(0)
                        videoItem.extraText2 = address.adminArea
                        videoItem.extraText3 = address.locality
                        videoItem.extraText4 = address.thoroughfare
                        videoItem.extraText5 = address.countryName
                        videoItems.add(videoItem)
                    }
                }

                if (videoItems.isNotEmpty()) {
                    repo.insertVideos(videoItems)
                    needUpdate.addAll(videoItems)
                }

                // The new language is stored only after both passes. If the work stops earlier,
                // the next run re-geocodes again.
                if (isLanguageChange) {
                    passwordStore.plainPrefs.edit().apply {
                        putString("key_prefs_current_language", Locale.getDefault().language)
                        apply()
                    }
                }

                // The owner gets a single update holding images and videos, and the result is true
                // only when some address was found.
                if (needUpdate.isNotEmpty()) {
                    owner.updateMedia(needUpdate)
                    true
                } else {
                    false
                }
            }
        }
    }

    suspend fun CoroutineScope.syncDatabases() {
        val deletedImages = quickScan.getImagesByDate(DateTimeUtils.getMillisDaysAgo(15))
        quickScan.insertImages(deletedImages)
        val deletedVideos = quickScan.getVideosByDate(DateTimeUtils.getMillisDaysAgo(15))
        quickScan.updateVideos(deletedVideos)

        // Image and video sync run concurrently in the caller's scope. Both are awaited, so a
        // failure in either propagates here.
        val jobImage = async {
            val images = state.images
            imageSync.syncImages(images)
            images
        }

        val jobVideo = async {
            val videos = state.videos
            videoSync.compareVideos(videos)
            videos
        }

        jobImage.await()
        jobVideo.await()
    }

    suspend fun CoroutineScope.reloadAll() {
        owner.preloadData()
        state.refreshing = false
        if (state.refreshPending) {
            // Another reload was requested meanwhile: refresh the media store again
            state.refreshPending = false
            owner.release()
        } else {
            // Not awaited, so reloadAll returns while syncMedia may still be running.
            async { owner.syncMedia() }
        }
    }
}

package app.data

import android.content.ContentResolver
import android.content.Context
import app.gallery.dao.AppMediaDao
import app.gallery.data.DataSourceSync
import app.gallery.data.MediaRepository
import app.gallery.data.SimpleCallback
import androidx.room.Room
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase

/**
 * App-level data center, initialized with a SimpleCallback.
 * Wraps DataSourceSync behind the MediaRepository interface.
 */
internal class GalleryDataCenter private constructor(
    context: Context,
    resolver: ContentResolver,
    dao: AppMediaDao,
    callback: SimpleCallback
) {
    /**
     * Built once per data center, so every reader of repository shares one DataSourceSync.
     */
    val repository: MediaRepository = DataSourceSync(context, resolver, dao, callback)

    companion object {
        // Starts null until init builds the one data center of the process.
        var instance: GalleryDataCenter? = null

        /**
         * Builds the media database and the DataSourceSync on it once; later calls return the
         * same data center.
         */
        @Synchronized
        fun init(context: Context): GalleryDataCenter {
            instance?.let { return it }
            val app = context.applicationContext
            val db = Room.databaseBuilder(app, AppMediaDatabase::class.java, "gallery_media.db").build()
            return GalleryDataCenter(app, app.contentResolver, db.getMediaDao(), RefreshAction())
                .also { instance = it }
        }

    }

}

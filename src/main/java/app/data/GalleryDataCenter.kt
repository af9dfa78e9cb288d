package app.data

import android.content.ContentResolver
import android.content.Context
import app.gallery.dao.AppMediaDao
import app.gallery.data.DataSourceSync
import app.gallery.data.MediaRepository
import app.gallery.data.SimpleCallback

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
        // Starts null, and only this class can construct one, so callers must handle null.
        var instance: GalleryDataCenter? = null

    }

}

/*
 * Holds a context, the media DAO, a content resolver and a MediaRepository together as one value.
 */
package app.search

import android.content.ContentResolver
import android.content.Context
import app.gallery.dao.AppMediaDao
import app.gallery.data.MediaRepository

class SearchSourceHolder(
    val context: Context,
    val appMediaDao: AppMediaDao,
    val contentResolver: ContentResolver,
    val dataSourceContract: MediaRepository
)

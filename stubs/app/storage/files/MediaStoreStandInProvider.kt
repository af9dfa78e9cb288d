package app.storage.files

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * Stand-in for the device's media store (authority "media"): Robolectric has no MediaStore
 * provider. It keeps image and video rows in one in-memory table with the MediaStore columns the
 * app reads, and answers query, insert, update, delete and openFile for the MediaStore
 * Images, Video and Files URIs (content://media/<volume>/images|video/media[/id] and
 * content://media/<volume>/file[/id]). Like the real store, a row inserted with RELATIVE_PATH
 * gets its _data under external storage, bucket_id/bucket_display_name come from the folder,
 * deleting a row deletes its file, and every change notifies observers of the URI.
 * Tests and the start launcher register it with Robolectric.setupContentProvider.
 */
class MediaStoreStandInProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT," +
                " title TEXT, _display_name TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT," +
                " relative_path TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER," +
                " date_expires INTEGER, is_trashed INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0," +
                " width INTEGER, height INTEGER, _size INTEGER, orientation INTEGER, duration INTEGER," +
                " resolution TEXT, latitude REAL, longitude REAL, volume_name TEXT)"
        )
        return true
    }

    /** media_type of the URI's collection (1 image, 3 video), or null for the Files collection. */
    private fun mediaType(uri: Uri): Int? = when (uri.pathSegments.getOrNull(1)) {
        "images" -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        "video" -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        "file" -> null
        else -> throw IllegalArgumentException("Unknown URI $uri")
    }

    private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val clauses = mutableListOf<String>()
        val values = mutableListOf<String>()
        mediaType(uri)?.let { clauses.add("media_type=?"); values.add(it.toString()) }
        rowId(uri)?.let { clauses.add("_id=?"); values.add(it.toString()) }
        if (!selection.isNullOrEmpty()) {
            clauses.add("($selection)")
            args?.let { values.addAll(it) }
        }
        return Pair(clauses.joinToString(" AND ").ifEmpty { "1" }, values.toTypedArray())
    }

    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?
    ): Cursor {
        val (clause, args) = where(uri, selection, selectionArgs)
        val cursor = db.query("files", projection?.map { it }?.toTypedArray(), clause, args, null, null, sortOrder)
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun getType(uri: Uri): String? =
        rowId(uri)?.let { id ->
            db.query("files", arrayOf("mime_type"), "_id=?", arrayOf(id.toString()), null, null, null)
                .use { if (it.moveToFirst()) it.getString(0) else null }
        }

    /** Fills _data from RELATIVE_PATH and the display name, and the bucket from the folder. */
    private fun placeFile(values: ContentValues) {
        val relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)
        val name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        if (values.getAsString(MediaStore.MediaColumns.DATA) == null && relative != null && name != null) {
            values.put(MediaStore.MediaColumns.DATA, File(File(Environment.getExternalStorageDirectory(), relative), name).path)
        }
        val data = values.getAsString(MediaStore.MediaColumns.DATA) ?: return
        val folder = File(data).parentFile ?: return
        values.put(MediaStore.MediaColumns.BUCKET_ID, folder.path.lowercase().hashCode())
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.name)
        if (values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == null) {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, File(data).name)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        row.put("media_type", mediaType(uri) ?: row.getAsInteger("media_type"))
        placeFile(row)
        val now = System.currentTimeMillis() / 1000
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) row.put(MediaStore.MediaColumns.DATE_ADDED, now)
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) row.put(MediaStore.MediaColumns.DATE_MODIFIED, now)
        val id = db.insertOrThrow("files", null, row)
        val inserted = ContentUris.withAppendedId(uri, id)
        context!!.contentResolver.notifyChange(inserted, null)
        return inserted
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val row = ContentValues(values ?: return 0)
        placeFile(row)
        val (clause, args) = where(uri, selection, selectionArgs)
        val count = db.update("files", row, clause, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        db.query("files", arrayOf("_data"), clause, args, null, null, null).use {
            while (it.moveToNext()) it.getString(0)?.let { path -> File(path).delete() }
        }
        val count = db.delete("files", clause, args)
        if (count > 0) context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    /**
     * MediaStore.createTrashRequest/createDeleteRequest/createWriteRequest (API 30+) ask the store
     * for the confirmation screen it shows the user; here it is an intent that no app handles,
     * and the caller's result comes from whoever answers the request (a test).
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!method.startsWith("create_") || !method.endsWith("_request")) return null
        val confirm = Intent("$method.confirm").setPackage(context!!.packageName)
        return Bundle().apply {
            putParcelable(MediaStore.EXTRA_RESULT, PendingIntent.getActivity(context, 0, confirm, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val path = db.query("files", arrayOf("_data"), "_id=?", arrayOf(rowId(uri).toString()), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null } ?: return null
        val file = File(path)
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }
}

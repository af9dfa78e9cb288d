package app.storage.files

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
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
 * A new row gets its title and _size as on a device, and the thumbnail tables
 * (images|video/thumbnails) answer no rows, as on a device with no cached thumbnails.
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
        // The thumbnail tables of a device with no cached thumbnails: there, and empty.
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)")
        db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER, kind INTEGER, width INTEGER, height INTEGER)")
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
        // Like the real store, trashed rows are left out unless the selection asks about them.
        val trashed = if (selection?.contains("is_trashed") == true) "1" else "is_trashed=0"
        return select(uri, projection, selection, selectionArgs, sortOrder, trashed)
    }

    /**
     * The Bundle query (ContentResolver.query with queryArgs). Like the device's store it takes
     * QUERY_ARG_MATCH_TRASHED: MATCH_ONLY gives the trashed rows alone, MATCH_INCLUDE all rows,
     * MATCH_EXCLUDE (the default) the rows that are not trashed.
     */
    override fun query(uri: Uri, projection: Array<out String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor {
        val args = queryArgs ?: Bundle.EMPTY
        val trashed = when (args.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_EXCLUDE)) {
            MediaStore.MATCH_ONLY -> "is_trashed=1"
            MediaStore.MATCH_INCLUDE -> "1"
            else -> "is_trashed=0"
        }
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), trashed)
    }

    private fun select(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?, trashed: String
    ): Cursor {
        if (uri.pathSegments.getOrNull(2) == "thumbnails") {
            val table = if (mediaType(uri) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) "videothumbnails" else "thumbnails"
            return db.query(table, projection?.map { it }?.toTypedArray(), selection, selectionArgs, null, null, sortOrder)
        }
        val (where, args) = where(uri, selection, selectionArgs)
        val cursor = db.query("files", projection?.map { it }?.toTypedArray(), "($where) AND $trashed", args, null, null, sortOrder)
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
        // Like the device, the title is the display name less its extension and _size the file's length.
        if (row.getAsString(MediaStore.MediaColumns.TITLE) == null) {
            row.put(MediaStore.MediaColumns.TITLE, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)?.substringBeforeLast('.'))
        }
        val file = row.getAsString(MediaStore.MediaColumns.DATA)?.let { File(it) }
        if (row.getAsLong(MediaStore.MediaColumns.SIZE) == null && file?.isFile == true) row.put(MediaStore.MediaColumns.SIZE, file.length())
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
        // Like the device, trashing stamps the expiry 30 days ahead and restoring clears it.
        row.getAsInteger(MediaStore.MediaColumns.IS_TRASHED)?.let {
            if (it == 1) row.put(MediaStore.MediaColumns.DATE_EXPIRES, System.currentTimeMillis() / 1000 + 30 * 86_400)
            else row.putNull(MediaStore.MediaColumns.DATE_EXPIRES)
        }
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

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val path = db.query("files", arrayOf("_data"), "_id=?", arrayOf(rowId(uri).toString()), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null } ?: return null
        val file = File(path)
        if (mode.contains('w')) file.parentFile?.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * MediaStore.createWriteRequest/createTrashRequest/createDeleteRequest/createFavoriteRequest:
     * like the real store it answers with the PendingIntent of a confirmation screen. The request is
     * kept until approveLastRequest plays the user's "Allow", when the store applies it.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!method.startsWith("create_") || !method.endsWith("_request")) return null
        val clip = extras?.getParcelable<ClipData>("clip_data") ?: return null
        val uris = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        lastRequest = Request(method, uris, extras.getParcelable("content_values"))
        val intent = Intent(method).setPackage(context!!.packageName)
        val pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable("result", pending) }
    }

    class Request(val method: String, val uris: List<Uri>, val values: ContentValues?)

    companion object {
        /** The request the app made last, waiting for the user's answer. */
        @JvmStatic
        var lastRequest: Request? = null

        /** The user allows the last request: delete requests delete, the others set their values. */
        @JvmStatic
        fun approveLastRequest(resolver: ContentResolver) {
            val request = lastRequest ?: return
            lastRequest = null
            for (uri in request.uris) {
                if (request.method == "create_delete_request") resolver.delete(uri, null, null)
                else request.values?.let { resolver.update(uri, it, null, null) }
            }
        }
    }
}

/*
 * Turns one video row of the media store into a MediaItem and back again.
 * VideoItemCreator.fromCursor builds an item from the current cursor row and fills in missing
 * dates, and toContentValues writes the same fields back under the same columns. The Parcel
 * constructor and writeToParcel carry an item between components, and must read and write in the
 * same order. The URI methods pick a file, FileProvider or media-store URI depending on isFile,
 * usesAlternatePath and StorageDirs.isScopedStorage(). attachResolver removes both the row and the
 * file on disk, and the companion fixes the query projection once, when the class loads.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log
import androidx.core.content.FileProvider
import app.storage.files.StorageDirs
import com.bumptech.glide.signature.MediaStoreSignature
import java.io.File

open class VideoItem : MediaItem {
    @JvmField
    var duration: Long = 0

    @JvmField
    var resolution: String? = null

    /**
     * Goes through the copy constructor, so the clone carries duration and resolution as well as
     * what the base copy constructor takes.
     */
    public override fun clone(): Any {
        return VideoItem(this)
    }

    @JvmField
    var exifInfo: MediaStoreSignature? = null

    /**
     * id and originalId start equal; fromCursor creates every item through this constructor with
     * the row's _ID.
     */
    constructor(id: Int) : super() {
        this.id = id
        this.originalId = id
    }

    override fun copy(): MediaItem {
        return VideoItem(this)
    }

    /**
     * Uses the same field-to-column pairing that fromCursor reads: timestampMillis to DATE_TAKEN,
     * rowId to DATE_ADDED, sortOrder to DATE_MODIFIED.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Video.Media._ID, this.id)
        values.put(MediaStore.Video.Media.TITLE, this.title)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, this.displayName)
        values.put(MediaStore.Video.Media.MIME_TYPE, this.mimeType)
        // When bucketId is 0, the _ID put above is removed again, so the values hold neither _ID
        // nor BUCKET_ID.
        if (Math.abs(this.bucketId) > 0) {
            values.put(MediaStore.Video.Media.BUCKET_ID, this.bucketId)
        } else {
            values.remove(MediaStore.Video.Media._ID)
        }
        values.put(
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, this.bucketDisplayName
        )
        values.put(MediaStore.Video.Media.DATE_TAKEN, this.timestampMillis)
        values.put(MediaStore.Video.Media.DATE_ADDED, this.rowId)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, this.sortOrder)
        values.put(MediaStore.Video.Media.WIDTH, this.width)
        values.put(MediaStore.Video.Media.HEIGHT, this.height)
        // Same SDK check as fromCursor, so location goes back only where it was read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.LATITUDE, this.latitude)
            values.put(MediaStore.Video.Media.LONGITUDE, this.longitude)
        }
        values.put(MediaStore.Video.Media.DURATION, this.duration)
        values.put(MediaStore.Video.Media.RESOLUTION, this.resolution)
        values.put(MediaStore.Video.Media.SIZE, this.size)
        values.put(MediaStore.Video.Media.DATA, this.path)
        return values
    }

    /**
     * Every call builds a new signature from mimeType and sortOrder (videos have no orientation), replacing the cached
     * one.
     */
    override fun createExifInfo(): MediaStoreSignature {
        if (exifInfo != null) {
            exifInfo = null
        }
        // sortOrder holds the row's DATE_MODIFIED, so the Glide signature changes whenever the
        // modification time changes.
        exifInfo = MediaStoreSignature(mimeType, sortOrder, 0)
        return exifInfo!!
    }

    /**
     * The row's content URI: EXTERNAL_CONTENT_URI with the id appended, e.g. id 42 gives
     * .../video/media/42.
     */
    override fun getItemUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString()
        )
    }

    override fun getCollectionUri(): Uri {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    override fun getFileUri(): Uri? {
        val fileUri: Uri?
        if (this.isFile) {
            val localPath = this.localPath ?: return null
            fileUri = Uri.fromFile(File(localPath))
        } else if (this.usesAlternatePath) {
            if (StorageDirs.isScopedStorage()) {
                fileUri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString()
                )
            } else {
                // In this branch usesAlternatePath is already true, so path is alternatePath.
                val path = if (usesAlternatePath) alternatePath else localPath
                if (path == null) return null
                fileUri = Uri.fromFile(File(path))
            }
        } else {
            fileUri = Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id.toString()
            )
        }
        return fileUri
    }

    /**
     * Follows getFileUri, but file paths go through FileProvider with the authority packageName +
     * ".fileprovider". The file branches throw when context is null, and the isFile branch also
     * throws when localPath is null.
     */
    override fun getProviderUri(context: Context?): Uri? {
        val fileUri: Uri?
        if (this.isFile) {
            val file = File(this.localPath!!)
            fileUri = FileProvider.getUriForFile(
                context!!, context.packageName + ".fileprovider", file
            )
        } else if (this.usesAlternatePath) {
            if (StorageDirs.isScopedStorage()) {
                fileUri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.id.toString()
                )
            } else {
                val path = alternatePath ?: return null
                val file = File(path)
                fileUri = FileProvider.getUriForFile(
                    context!!, context.packageName + ".fileprovider", file
                )
            }
        } else {
            fileUri = Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.id.toString()
            )
        }
        return fileUri
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * duration and resolution come after the base fields, and the Parcel constructor reads it after super.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeLong(this.duration)
        parcel.writeString(this.resolution)
    }

    /**
     * Copies the two video fields after the base constructor has copied the rest.
     */
    constructor(videoItem: VideoItem) : super(videoItem) {
        this.duration = videoItem.duration
        this.resolution = videoItem.resolution
    }

    /**
     * Reads duration and then resolution after the base fields, in the order writeToParcel wrote
     * them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        this.duration = parcel.readLong()
        this.resolution = parcel.readString()
    }

    /**
     * Deletes the media-store row by _id and then the file at path. The file is deleted even if
     * the row delete failed, and nothing is deleted on disk when path is null.
     */
    override fun attachResolver(resolver: ContentResolver) {
        val baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        var res = -1
        try {
            res = resolver.delete(baseUri, "_id=?", arrayOf(id.toString()))
        } catch (e: Exception) {
            Log.e("VideoItem", "An unknown exception occurred while deleting the video.")
            Log.e("VideoItem", e.message ?: "")
        }
        // res keeps -1 only when delete threw; a return of 0 (no matching row) is not logged.
        if (res == -1) {
            Log.e("VideoItem", "RemoteException 2 delete : " + this.path)
        }
        val filePath = this.path ?: return
        val file = File(filePath)
        if (file.exists()) {
            if (!file.delete()) {
                Log.e("VideoItem", "File.delete failed : $filePath")
            }
        }
    }

    companion object {

        /**
         * Parcelable entry point; it also provides fromCursor.
         */
        @JvmField
        val CREATOR = VideoItemCreator()

        /**
         * The query projection. It is mutable because init appends the columns that depend on the
         * storage mode.
         */
        @JvmField
        val columnNameList: MutableList<String> = arrayListOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.RESOLUTION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA
        )

        @JvmField
        val columnNames: Array<String>

        /**
         * Runs once per class load, so columnNames stays fixed for the process. Scoped storage
         * adds DATE_EXPIRES; otherwise LATITUDE and LONGITUDE are added, and the inner check
         * always holds there.
         */
        init {
            if (StorageDirs.isScopedStorage()) {
                columnNameList.add(MediaStore.MediaColumns.DATE_EXPIRES)
                columnNames = columnNameList.toTypedArray<String>()
            } else {
                if (!StorageDirs.isScopedStorage()) {
                    columnNameList.add(MediaStore.Video.Media.LATITUDE)
                    columnNameList.add(MediaStore.Video.Media.LONGITUDE)
                }
                columnNames = columnNameList.toTypedArray<String>()
            }
        }
    }

    class VideoItemCreator : Parcelable.Creator<VideoItem> {
        val columnNames: Array<String>
            get() = VideoItem.columnNames


        override fun createFromParcel(parcel: Parcel): VideoItem {
            return VideoItem(parcel)
        }

        /**
         * Reads the cursor's current row. It returns null instead of throwing on
         * IllegalStateException, CursorIndexOutOfBoundsException or NullPointerException.
         * withExpiration requires the cursor to include DATE_EXPIRES.
         */
        fun fromCursor(cursor: Cursor, withExpiration: Boolean = false): VideoItem? {
            try {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID))
                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE))
                val name = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Video.Media.DISPLAY_NAME
                ))
                val mime = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
                )
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val bucketId = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_ID
                ))
                val bucketName = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                ))
                var dateTaken = cursor.getLong(
                    cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
                )
                val dateAdded = cursor.getLong(
                    cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                )
                var dateModified = cursor.getLong(cursor.getColumnIndex(
                    MediaStore.MediaColumns.DATE_MODIFIED
                ))

                // A null DATA path makes File() throw NullPointerException, so the row yields
                // null.
                val file = File(filePath)
                // A row with no DATE_MODIFIED falls back to the file's last-modified time in
                // seconds, e.g. 1234567890123 ms gives 1234567890.
                if (dateModified == 0L && file.exists() && dateModified != file.lastModified()) {
                    dateModified = file.lastModified() / DateUtils.SECOND_IN_MILLIS
                }
                // Without a taken date, scale the modification date up to 13 digits
                if (dateTaken <= 0L) {
                    // DATE_MODIFIED is in seconds, so it is padded to 13 digits to pass as
                    // milliseconds: 1234567890 has 10 digits, shift 3, giving 1234567890000. A
                    // 13-digit value is used unchanged. A longer one leaves dateTaken at its
                    // original value, and a dateModified of 0 gives 0.
                    val modLen = dateModified.toString().length
                    val shift = 13 - modLen
                    if (shift > 0) {
                        dateTaken = Math.pow(10.0, shift.toDouble()).toLong() * dateModified
                    } else if (shift == 0) {
                        dateTaken = dateModified
                    }
                }
                val width = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Video.Media.WIDTH
                ))
                val height = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Video.Media.HEIGHT
                ))
                val duration = cursor.getLong(cursor.getColumnIndex(
                    MediaStore.Video.VideoColumns.DURATION
                ))
                val resolution = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Video.VideoColumns.RESOLUTION
                ))
                val size = cursor.getLong(cursor.getColumnIndex(
                    MediaStore.Video.Media.SIZE
                ))
                val videoItem = VideoItem(id)
                videoItem.title = title
                videoItem.displayName = name
                videoItem.mimeType = mime
                videoItem.bucketId = bucketId
                videoItem.bucketDisplayName = bucketName
                videoItem.timestampMillis = dateTaken
                videoItem.rowId = dateAdded
                videoItem.sortOrder = dateModified
                videoItem.width = width
                videoItem.height = height
                // Below Q the cursor must also contain LATITUDE and LONGITUDE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val latitude = cursor.getDouble(cursor.getColumnIndex(
                        MediaStore.Video.Media.LATITUDE
                    ))
                    val longitude = cursor.getDouble(cursor.getColumnIndex(
                        MediaStore.Video.Media.LONGITUDE
                    ))
                    videoItem.latitude = latitude
                    videoItem.longitude = longitude
                }
                videoItem.duration = duration
                videoItem.resolution = resolution
                videoItem.size = size
                videoItem.path = filePath

                // Expiring rows are marked as alternate-path items, and their DATE_EXPIRES seconds
                // become milliseconds, e.g. 1000 gives 1000000.
                if (withExpiration) {
                    videoItem.usesAlternatePath = true
                    videoItem.dateExpires = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES)
                    )
                    videoItem.expiresAtMillis = videoItem.dateExpires.toLong() * DateUtils.SECOND_IN_MILLIS
                }
                return videoItem
            } catch (e: IllegalStateException) {
                Log.e("VideoItem", "IllegalStateException " + e.message)
            } catch (e: CursorIndexOutOfBoundsException) {
                Log.e("VideoItem", "CursorIndexOutOfBoundsException  " + e.message)
            } catch (e: NullPointerException) {
                Log.e("VideoItem", "NullPointerException " + e.message)
            }

            // Reached only through one of the caught exceptions.
            return null
        }

        /**
         * Parcelable array factory; every slot starts as null.
         */
        override fun newArray(size: Int): Array<VideoItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * An album entry in a grouped media list, holding its type, name, folder path and image and video
 * counters. getTitle picks a string resource from albumType or from the screenshot and camera
 * folder paths, and otherwise falls back to the album name. Equality depends on the type and the
 * combined count, and hashCode on the type alone. Parcel writing and reading append the album
 * fields after GroupItem's, in the same order. Neither privacyCount nor countText is parceled or
 * copied.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.timeline.TimedEntry
import app.storage.files.StorageDirs
import gallery.photo.albums.collage.R
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class AlbumItem : GroupItem {
    var albumType = 0
    var name: String? = null
    var path: String? = null
    /**
     * Every count getter uses !!, so reading counts from an item built with the no-arg constructor
     * throws NullPointerException.
     */
    @JvmField
    var imageCount: AtomicInteger? = null
    @JvmField
    var videoCount: AtomicInteger? = null
    /** Items in the private album; shown by the albums grid's bottom row (type 9). */
    var privacyCount = 0
    /** Count text of the "more albums" entry (type 5). */
    var countText: String? = null

    fun getImageCount(): Int {
        return imageCount!!.get()
    }

    /**
     * Gets title relative to the value of albumType.
     */
    fun getTitle(context: Context): String? {
        // The order of checks matters: types 1, 2, 4 and 5 win over the path checks, but the
        // screenshot and camera paths win over types 3, 6 and 8. For example, a type 3 album whose
        // path equals cameraDirPath gets the camera title.
        return if (albumType == 1) {
            context.resources.getString(R.string.cgallery_album_top_all_images)
        } else if (albumType == 2) {
            context.resources.getString(R.string.cgallery_album_top_video)
        } else if (albumType == 4) {
            context.resources.getString(R.string.cgallery_action_recyclebin)
        } else if (albumType == 5) {
            context.resources.getString(R.string.cgallery_album_more_album)
        } else if (path != null && path == StorageDirs.screenshotsDirPath) {
            context.resources.getString(R.string.cgallery_album_top_screenshot)
        } else if (path != null && path == StorageDirs.cameraDirPath) {
            context.resources.getString(R.string.cgallery_album_top_camera)
        } else if (albumType == 3) {
            context.resources.getString(R.string.cgallery_action_favorites)
        } else if (albumType == 6) {
            context.resources.getString(R.string.fenvaro_recent)
        } else if (albumType == 8) {
            context.resources.getString(R.string.cloud_share_private)
        } else {
            name
        }
    }

    override fun getTotalCount(): Int {
        return imageCount!!.get() + videoCount!!.get()
    }

    fun getVideoCount(): Int {
        return videoCount!!.get()
    }

    constructor() : super()
    /**
     * Fresh AtomicIntegers let the copy's counts change without affecting the source; privacyCount
     * and countText keep 0 and null.
     */
    constructor(other: AlbumItem) : super(other) {
        albumType = other.albumType
        name = other.name
        path = other.path
        imageCount = AtomicInteger(other.imageCount!!.get())
        videoCount = AtomicInteger(other.videoCount!!.get())
    }

    /**
     * The cover's bucketId becomes the type, and the path is the parent folder of the cover file,
     * so "/a/b/c.jpg" gives "/a/b". The path is null when the cover path is null.
     */
    constructor(cover: MediaItem) : super(cover) {
        albumType = cover.bucketId
        name = cover.bucketDisplayName
        path = cover.path?.let { File(it).parent }
        imageCount = AtomicInteger(0)
        videoCount = AtomicInteger(0)
    }

    constructor(
        type: Int,
        displayName: String?,
        path: String?,
        imageCount: AtomicInteger,
        videoCount: AtomicInteger
    ) : super() {
        albumType = type
        name = displayName
        this.path = path
        this.imageCount = imageCount
        this.videoCount = videoCount
    }

    /**
     * Reads in the exact order writeToParcel writes, after GroupItem has consumed its own fields.
     */
    constructor(parcel: Parcel) : super(parcel) {
        albumType = parcel.readInt()
        name = parcel.readString()
        path = parcel.readString()
        imageCount = AtomicInteger(parcel.readInt())
        videoCount = AtomicInteger(parcel.readInt())
    }

    /**
     * Uses the copy constructor instead of Object.clone, so the clone does not share counter
     * objects with the original.
     */
    public override fun clone(): Any {
        return AlbumItem(this)
    }

    override fun equals(o: Any?): Boolean {
        if (o !is AlbumItem) {
            return false
        }
        val other = o
        // Whenever the other item has type 5 the result is false; otherwise, matching type and an
        // equal image-plus-video sum are enough, so counts of 3+2 and 5+0 compare equal.
        return if (other.albumType == 5) {
            false
        } else albumType == other.albumType && other.getTotalCount() == getTotalCount()
    }

    override fun hashCode(): Int {
        // Based on albumType alone, so albums that equals treats as equal share a hash even
        // when their names, paths or counter objects differ, and count updates keep it stable.
        return albumType
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(albumType)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeInt(imageCount!!.get())
        parcel.writeInt(videoCount!!.get())
    }

    /**
     * Ties in the TimedEntry ordering are broken by type, so types 2 and 4 give -2 and type 2
     * sorts first; a non-album other always sorts after this item.
     */
    override fun compareTo(other: TimedEntry): Int {
        var r = super.compareTo(other)
        if (r == 0) {
            r = if (other is AlbumItem) {
                albumType - other.albumType
            } else {
                1
            }
        }
        return r
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * An abstract base for grouped media entries that adds an optional cover MediaItem to the
 * TimedEntry timestamp, row id and sort order. It provides copy, cover and Parcel constructors,
 * and subclasses extend writeToParcel and the Parcel constructor with their own fields after
 * these.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable
import app.timeline.TimedEntry

abstract class GroupItem : TimedEntry, Parcelable, Cloneable {
    var cover: MediaItem? = null

    constructor() : super() {}
    constructor(other: GroupItem) : super() {
        timestampMillis = other.timestampMillis
        rowId = other.rowId
        sortOrder = other.sortOrder
        // The cover is shared by reference, not duplicated.
        cover = other.cover
    }

    /**
     * Timestamp and row id keep their defaults.
     */
    constructor(cover: MediaItem) : super() {
        this.cover = cover
    }

    abstract fun getTotalCount(): Int

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 1 precedes both timestampMillis and rowId, and the reader reads each long only
        // when its flag is positive, so flags and values must stay paired.
        parcel.writeInt(1)
        parcel.writeLong(timestampMillis)
        parcel.writeInt(1)
        parcel.writeLong(rowId)
        parcel.writeLong(sortOrder)
        // A 0 or 1 marker records whether a cover follows.
        if (cover == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeParcelable(cover, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Subclass constructors continue reading from the position after the cover, so this order must
     * match writeToParcel.
     */
    constructor(parcel: Parcel) : super() {
        if (parcel.readInt() > 0) {
            timestampMillis = parcel.readLong()
        }
        if (parcel.readInt() > 0) {
            rowId = parcel.readLong()
        }
        sortOrder = parcel.readLong()
        if (parcel.readInt() > 0) {
            cover = parcel.readParcelable(MediaItem::class.java.classLoader)
        }
    }
}

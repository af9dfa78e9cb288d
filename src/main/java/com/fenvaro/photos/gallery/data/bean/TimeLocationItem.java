/*
 * Groups media items under one title, with counters for images, videos and the whole group, a
 * type, a cover item, the item list and a total file size. The item can be written to and read
 * back from a Parcel. equals and hashCode both take all eight fields into account. The parcel form
 * carries every field except the media list, so a rebuilt item gets a new empty list from the main
 * constructor.
 */
package com.fenvaro.photos.gallery.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import nb.c_2;

import creator.TimeLocationItemCreator;

public final class TimeLocationItem implements Parcelable {
    /**
     * Android looks up this public static CREATOR field by name when it rebuilds Parcelable
     * objects.
     */
    public static final TimeLocationItemCreator CREATOR = new TimeLocationItemCreator();
    public int count;
    public MediaItem cover;
    public long fileSize;
    public int imageCount;
    public final List mediaList;
    public String title;
    public int type;
    public int videoCount;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TimeLocationItem)) {
            return false;
        }
        TimeLocationItem timeLocationItem = (TimeLocationItem) obj;
        if (c_2.c(this.title, timeLocationItem.title) && this.count == timeLocationItem.count && this.imageCount == timeLocationItem.imageCount && this.videoCount == timeLocationItem.videoCount && this.type == timeLocationItem.type && c_2.c(this.cover, timeLocationItem.cover) && c_2.c(this.mediaList, timeLocationItem.mediaList) && this.fileSize == timeLocationItem.fileSize) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int coverHash;
        String title = this.title;
        // Fields are folded in declaration order with the factor 31, and 0 stands in for a null
        // title or cover.
        int hashCode = ((((((((title == null ? 0 : title.hashCode()) * 31) + this.count) * 31) + this.imageCount) * 31) + this.videoCount) * 31) + this.type;
        MediaItem mediaItem = this.cover;
        if (mediaItem != null) {
            coverHash = mediaItem.hashCode();
        } else {
            coverHash = 0;
        }
        int hashCode2 = (((hashCode * 31) + coverHash) * 31) + this.mediaList.hashCode();
        // The long size is reduced to an int by XOR of its high and low halves; for example,
        // 0x100000002 gives 2 XOR 1 = 3.
        return (hashCode2 * 31) + ((int) (this.fileSize ^ (this.fileSize >>> 32)));
    }

    @Override
    public final String toString() {
        String title = this.title;
        int count = this.count;
        int imageCount = this.imageCount;
        int videoCount = this.videoCount;
        int type = this.type;
        MediaItem mediaItem = this.cover;
        List list = this.mediaList;
        long fileSize = this.fileSize;
        StringBuilder sb = new StringBuilder("TimeLocationItem(title=");
        sb.append(title);
        sb.append(", count=");
        sb.append(count);
        sb.append(", imageCount=");
        sb.append(imageCount);
        sb.append(", videoCount=");
        sb.append(videoCount);
        sb.append(", type=");
        sb.append(type);
        sb.append(", cover=");
        sb.append(mediaItem);
        sb.append(", mediaList=");
        sb.append(list);
        sb.append(", fileSize=");
        sb.append(fileSize);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Bit 1 of defaults clears the title, 16 sets type 0, 32 clears the cover and 64 creates a new
     * empty media list. When a bit is clear, its argument is used. The counters and file size
     * always start at 0.
     */
    public TimeLocationItem(String title, int type, MediaItem cover, int defaults) {
        String resolvedTitle;
        int resolvedType;
        ArrayList arrayList = null;
        // bits in defaults select the default values of the arguments
        if ((defaults & 1) != 0) {
            resolvedTitle = null;
        } else {
            resolvedTitle = title;
        }
        if ((defaults & 16) != 0) {
            resolvedType = 0;
        } else {
            resolvedType = type;
        }
        if ((defaults & 32) != 0) {
            cover = null;
        }
        if ((defaults & 64) != 0) {
            arrayList = new ArrayList();
        }
        c_2.g("mediaList", arrayList);
        this.title = resolvedTitle;
        this.count = 0;
        this.imageCount = 0;
        this.videoCount = 0;
        this.type = resolvedType;
        this.cover = cover;
        this.mediaList = arrayList;
        this.fileSize = 0L;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        c_2.g("dest", parcel);
        parcel.writeString(this.title);
        parcel.writeInt(this.count);
        parcel.writeInt(this.imageCount);
        parcel.writeInt(this.videoCount);
        parcel.writeInt(this.type);
        MediaItem mediaItem = this.cover;
        boolean hasCover = false;
        if (mediaItem != null) {
            hasCover = true;
        }
        // The cover is written as a 1/0 presence flag, followed by the item only when it is
        // present, so a null cover takes up just the flag.
        parcel.writeInt(hasCover ? 1 : 0);
        if (mediaItem != null) {
            parcel.writeParcelable(mediaItem, flags);
        }
        // The write order must match the parcel constructor exactly: title, four ints, cover flag
        // and cover, then size. The media list is not written.
        parcel.writeLong(this.fileSize);
    }

    public TimeLocationItem(Parcel parcel) {
        // 255 sets every default bit, giving a null title, type 0, a null cover and a new empty
        // list; the parcel values then overwrite everything except the list.
        this(null, 0, null, 255);
        c_2.g("parcel", parcel);
        this.title = parcel.readString();
        this.count = parcel.readInt();
        this.imageCount = parcel.readInt();
        this.videoCount = parcel.readInt();
        this.type = parcel.readInt();
        int hasCover = 0;
        // Only a flag of exactly 1 leads to reading a cover; 0, as written for a null cover,
        // leaves it null.
        if (parcel.readInt() == 1) {
            hasCover = 1;
        }
        if (hasCover != 0) {
            // MediaItem's class loader is passed so the stored item's class can be resolved while
            // unparcelling.
            this.cover = (MediaItem) parcel.readParcelable(MediaItem.class.getClassLoader());
        }
        this.fileSize = parcel.readLong();
    }
}

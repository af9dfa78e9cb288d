package com.fenvaro.photos.gallery.data.bean

/**
 * The header of one day in the photo timeline: the day's first item as cover and the number of
 * items under it.
 */
class TimeLineGroupItem(cover: MediaItem) : GroupItem(cover) {
    var count: Int = 0

    override fun getTotalCount(): Int = count
}

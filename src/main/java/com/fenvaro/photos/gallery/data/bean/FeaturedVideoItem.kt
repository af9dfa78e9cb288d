package com.fenvaro.photos.gallery.data.bean

/**
 * Video item with an extra label. Neither constructor sets label, so it starts null.
 */
class FeaturedVideoItem : VideoItem {
    var label: String? = null

    constructor(id: Int) : super(id) {}
    constructor(other: VideoItem) : super(other) {}
}

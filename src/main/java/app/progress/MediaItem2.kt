/*
 * Holds one media entry's path, display name, MIME type, media type and source TimeItem, on
 * TimedEntry.
 */
package app.progress

import app.timeline.TimeItem
import app.timeline.TimedEntry

class MediaItem2 : TimedEntry() {
    var path: String? = null
    var displayName: String? = null
    var mimeType: String? = null
    var mediaType: Int = 0
    var source: TimeItem? = null
}

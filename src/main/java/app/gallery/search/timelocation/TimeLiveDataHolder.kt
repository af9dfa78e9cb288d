package app.gallery.search.timelocation

import app.timeline.TimeItem
import g.q.t

/**
 * A single process-wide instance. The value it holds may be null.
 */
object TimeLiveDataHolder {
    val liveData: t<TimeItem?> = t<TimeItem?>()

}

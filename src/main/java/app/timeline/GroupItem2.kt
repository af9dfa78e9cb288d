package app.timeline

/**
 * The search row at the top of the photo timeline: the image and video counts it shows, and
 * whether its search button is visible.
 */
class GroupItem2(
    val count: Int = 0,
    val position: Int = 0,
    val visible: Boolean = true
) : TimedEntry()

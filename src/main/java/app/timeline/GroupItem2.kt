package app.timeline

/**
 * With the defaults, the group has id 0, no items, and is collapsed.
 */
class GroupItem2(
    val groupId: Int = 0,
    val itemCount: Int = 0,
    val isCollapsed: Boolean = true
) : TimedEntry()

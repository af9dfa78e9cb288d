/*
 * Data value that says whether the view pager should be enabled.
 */
package app.events

data class ViewPagerEnabledEvent(
    val enabled: Boolean,
)

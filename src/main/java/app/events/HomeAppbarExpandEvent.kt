/*
 * Carries the app bar's expanded state, which defaults to true when omitted.
 */
package app.events

data class HomeAppbarExpandEvent(val expanded: Boolean = true)

/*
 * Carries the current TimeItem plus a showingDetail flag that defaults to true.
 */
package app.events

import app.timeline.TimeItem

data class TimeDetailResumeEvent(
    val showingDetail: Boolean = true,
    val currentTime: TimeItem,
)

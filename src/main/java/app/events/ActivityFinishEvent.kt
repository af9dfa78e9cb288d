/*
 * Data value carrying a flag for whether an activity should finish.
 */
package app.events

data class ActivityFinishEvent(val finishActivity: Boolean)

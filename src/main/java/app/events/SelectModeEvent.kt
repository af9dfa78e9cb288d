/*
 * Data value reporting whether selection mode is on or off.
 */
package app.events

data class SelectModeEvent(
    val inSelectMode: Boolean,
)

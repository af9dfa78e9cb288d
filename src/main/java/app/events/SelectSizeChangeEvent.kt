/*
 * Reports the current selection size together with the total size it is counted against.
 */
package app.events

data class SelectSizeChangeEvent(
    val size: Int,
    val totalSize: Int,
)

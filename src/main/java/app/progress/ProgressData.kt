/*
 * Progress counter; data-class equality and copy use only totalCount, not the mutable fields.
 */
package app.progress

data class ProgressData(val totalCount: Int) {
    var processedCount: Int = 0
    var finished: Boolean = false
    var cancelled: Boolean = false
}

/*
 * Base for timeline entries that keeps a timestamp, row id and sort order, derives year and
 * long-date strings from the timestamp, caching each in a text field when read, and orders entries
 * by that timestamp.
 */
package app.timeline

import app.storage.files.DateTimeUtils
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

abstract class TimedEntry : Comparable<TimedEntry> {
    /**
     * Compares timestamps only, so two distinct entries with equal timestamps compare as 0 even
     * though equals is false.
     */
    override fun compareTo(other: TimedEntry): Int = getSortDate().compareTo(other.getSortDate())

    var timestampMillis: Long = 0

    var rowId: Long = 0

    var sortOrder: Long = 0

    var shortDateText: String? = null

    val shortDate: String
        get() {
            val text = DateTimeUtils.formatYear(timestampMillis)
            shortDateText = text
            return text
        }

    var label: String? = null

    var longDateText: String? = null

    /** The day an entry belongs to in the timeline. */
    val mDay: String?
        get() = longDate

    private var sortDate: Date? = null

    // The shared date instance is reused for formatting, so access to it is serialized.
    val longDate: String
        get() {
            val date = DateTimeUtils.sharedDate
            val text = synchronized(date) {
                date.time = timestampMillis
                // A new formatter is built per call; LLLL is the standalone full month name and dd
                // a two-digit day.
                SimpleDateFormat("LLLL dd, yyyy", Locale.getDefault()).format(date)
            }
            longDateText = text
            return text
        }

    override fun equals(other: Any?): Boolean =
        other is TimedEntry && timestampMillis == other.timestampMillis && rowId == other.rowId && sortOrder == other.sortOrder && super.equals(
            other
        )

    /**
     * Matches equals, whose super.equals check is identity, so only the same instance is ever
     * equal.
     */
    override fun hashCode(): Int = super.hashCode()

    fun getSortDate(): Date {
        val date = Date(timestampMillis)
        sortDate = date
        return date
    }
}

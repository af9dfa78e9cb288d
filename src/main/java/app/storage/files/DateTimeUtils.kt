/*
 * Date and duration helpers built on SimpleDateFormat instances created once, with the default
 * locale read when the object is first used. SimpleDateFormat is not thread-safe, so the three
 * format methods share one Date and lock on it while setting its time and formatting.
 */
package app.storage.files

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    val yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
    val yearMonthFormat = SimpleDateFormat("yyyy.MM", Locale.getDefault())
    val monthDayFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    val fullFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())

    private val sdf = SimpleDateFormat("EEEE, HH:mm, a", Locale.getDefault())

    val sharedDate = Date()
    val scratchDate = Date()

    fun getMillisDaysAgo(day: Int): Long {
        // The Long literal makes the product a Long, so large day counts do not overflow Int; for
        // example, 2 days subtracts 172800000.
        return System.currentTimeMillis() - day * 86400000L
    }

    fun daysSinceEpoch(millis: Long): Int {
        // Truncating division counts whole UTC days: 86399999 gives 0 and 86400000 gives 1.
        return (millis / 1000 / 3600 / 24).toInt()
    }

    fun formatDuration(duration: Long): String {
        return StringBuilder().also { sb ->
            if (duration != -1L) {
                // Gives zero-padded minutes:seconds, so 65000 gives 01:05; minutes past 99 are not
                // capped, so 6000000 gives 100:00, and -1 means unknown and prints 00:00.
                val seconds = (duration / 1000).toInt()
                val minute = seconds / 60
                val secondRemain = seconds % 60
                if (minute in 0..9) sb.append("0")
                sb.append(minute).append(":")
                if (secondRemain in 0..9) sb.append("0")
                sb.append(secondRemain)
            } else sb.append("00:00")
        }.toString()
    }

    fun formatYear(timeMillis: Long): String {
        return synchronized(sharedDate) {
            sharedDate.time = timeMillis
            yearFormat.format(sharedDate)
        }
    }

    fun formatYearMonth(timeMillis: Long): String {
        return synchronized(sharedDate) {
            sharedDate.time = timeMillis
            yearMonthFormat.format(sharedDate)
        }
    }

    fun formatTime(timeMillis: Long): String {
        return synchronized(sharedDate) {
            sharedDate.time = timeMillis
            timeFormat.format(sharedDate)
        }
    }
}

/*
 * Generic value that pairs any data with an optional fromFragment string, which defaults to null.
 */
package app.events

data class ActivityReenterEvent<T>(
    val data: T,
    val fromFragment: String? = null,
)

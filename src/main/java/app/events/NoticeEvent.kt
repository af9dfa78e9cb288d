/*
 * Marker class with no fields; since it is not a data class, no two instances are equal.
 */
package app.events

class NoticeEvent

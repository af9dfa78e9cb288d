/*
 * Plain class holding a nullable album name; since it is not a data class, two instances are equal
 * only if they are the same object.
 */
package app.events

class AlbumNameEvent(val name: String?)

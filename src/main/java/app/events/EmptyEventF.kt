package app.events

/**
 * Posted when the album picker has copied or moved the picked items into a new album.
 */
class EmptyEventF

package app.events

/**
 * Posted whenever the media index or its in-memory cache changed; screens reload their lists.
 */
class MemoryUpdatedEvent

package app.events

/**
 * Posted when the year or place search results of the Time tab were reloaded.
 */
class TimeLocationUpdateEvent

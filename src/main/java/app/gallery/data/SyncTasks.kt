/*
 * Each task keeps a DataSourceSync and, when invoked, suspends until one of its bodies finishes;
 * the sync and reload tasks run theirs inside a coroutineScope.
 */
package app.gallery.data

import kotlinx.coroutines.coroutineScope

/**
 * The background jobs that DataSourceSync launches; each runs one of its sync bodies.
 */
internal class PreloadTask(private val source: DataSourceSync) {
    suspend operator fun invoke() = source.preloadFromMediaStore()
}

internal class DecodeAddressTask(private val source: DataSourceSync) {
    suspend operator fun invoke() = source.decodeAddress()
}

internal class SyncDataTask(private val source: DataSourceSync) {
    /**
     * coroutineScope returns only after every coroutine started inside it has completed.
     */
    suspend operator fun invoke() = coroutineScope { with(source) { syncDatabases() } }
}

internal class ReloadAllTask(private val source: DataSourceSync) {
    suspend operator fun invoke() = coroutineScope { with(source) { reloadAll() } }
}

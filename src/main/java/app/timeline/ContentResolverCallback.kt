/*
 * Lets an implementer be handed a ContentResolver to use.
 */
package app.timeline

import android.content.ContentResolver

interface ContentResolverCallback {
    fun attachResolver(resolver: ContentResolver)
}

/*
 * Declares one no-argument callback, onAction, with no result.
 */
package app.gallery.scroll

interface ActionCallback {
    fun onAction()
}

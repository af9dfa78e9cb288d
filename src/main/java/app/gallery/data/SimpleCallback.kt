/*
 * Single-method callback signalling that an operation has finished.
 */
package app.gallery.data

interface SimpleCallback {
    fun onFinished()
}

/*
 * Callback pair marking the start and finish of an operation.
 */
package app.gallery.scroll

interface ProgressListener {
    fun onStart()

    fun onFinish()
}

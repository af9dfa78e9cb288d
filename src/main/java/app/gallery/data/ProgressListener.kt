/*
 * Callback contract for reporting integer progress, then completion or a failure code.
 */
package app.gallery.data

interface ProgressListener {
    fun onProgress(progress: Int)
    fun onComplete()
    fun onFailure(errorCode: Int)
}

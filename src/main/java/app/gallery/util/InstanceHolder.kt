/*
 * Empty class whose companion keeps one mutable, nullable shared instance.
 */
package app.gallery.util

class InstanceHolder {
    companion object {
        var instance: InstanceHolder? = null
    }
}

package app.gallery.widget.select

/**
 * What a drag selection asks of the list it runs on.
 */
interface TouchSelectCallback {
    fun isSelectable(position: Int): Boolean
    fun setSelected(position: Int, seleted: Boolean)
    fun isSelected(position: Int): Boolean
}

/*
 * Grid layout manager whose vertical scrolling can be switched off by a flag. Exceptions thrown
 * while laying out children are printed instead of propagated, and automatic measuring is turned
 * off.
 */
package com.fenvaro.photos.gallery.common.ui.media

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context,size: Int) :
    GridLayoutManager(context, size) {

    /**
     * When false, canScrollVertically reports false whatever the superclass would say.
     */
    var verticalScrollEnabled: Boolean = true

    override fun canScrollVertically(): Boolean {
        if (!verticalScrollEnabled) {
            return false
        }
        return super.canScrollVertically()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }
}

package app.animation.recycler

import android.view.animation.Interpolator
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator whose add, remove and move animations run with the given interpolator. The base
 * resets each holder's interpolator when an animation is queued, so it is set again afterwards.
 */
class InterpolatedAnimBase(private val interpolator: Interpolator) : DefaultItemAnimator() {

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean =
        super.animateAdd(holder).also { holder.itemView.animate().interpolator = interpolator }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean =
        super.animateRemove(holder).also { holder.itemView.animate().interpolator = interpolator }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean =
        super.animateMove(holder, fromX, fromY, toX, toY).also { holder.itemView.animate().interpolator = interpolator }
}

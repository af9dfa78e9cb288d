/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state differs from the last one seen. Offset 0 means EXPANDED, an absolute offset reaching
 * totalScrollRange means COLLAPSED, and anything in between is IDLE.
 */
package app.gallery.scroll

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * 监听AppBar的展开/折叠状态变化
 */
abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    /**
     * Starting as IDLE means a first mid-scroll offset reports nothing, while a first offset of 0
     * reports EXPANDED.
     */
    private var state = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        state = when {
            offset == 0 -> {
                if (state != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED)
                }
                State.EXPANDED
            }
            abs(offset) >= appBarLayout.totalScrollRange -> {
                if (state != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                State.COLLAPSED
            }
            else -> {
                if (state != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE)
                }
                State.IDLE
            }
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}

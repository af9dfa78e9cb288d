/*
 * Shows a rotating cover for one timeline TimeItem: two cover images inside a ViewSwitcher
 * cross-fade while a title and subtitle describe the shown photo, group or date range. bindItem
 * fills the texts and loads the current and next covers into the visible and hidden images.
 * startAutoPlay then starts a main-thread PlayHandler loop. Every 4000 ms it advances
 * showingIndex, flips the switcher and, 2000 ms later, loads the following cover into the image
 * just hidden. Both paths share showingIndex, featuredIndices, swapped and playing, and bindItem
 * must run before the first tick because each tick reads currentItem.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem
import app.timeline.TimeItem
import gallery.photo.albums.collage.R
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

/**
 * Acts as the click listener for its own play icon and cover area and passes those clicks on to
 * onClickListenerDelegate.
 */
class RoundPlayView : FrameLayout, View.OnClickListener {

    /**
     * bindItem and PlayHandler treat true as meaning coverImageNext is the shown cover. bindItem
     * uses it to put the current cover into the shown image and the next cover into the hidden
     * one. Each tick flips it together with showNext or showPrevious.
     */
    private var swapped = false

    /**
     * Position being shown. It indexes data for past-today, month and holiday items, and
     * multipleData[0] when there is one group. When there are several groups it is a group index
     * into multipleData. A value at or past the end is reset to 0 by bindItem and by each tick;
     * negative values are not checked.
     */
    var showingIndex = 0

    /**
     * Set by startAutoPlay and read by each MSG_DO_PLAY tick. When it is false at a tick, nothing
     * advances and no further tick is posted, so clearing it ends the loop. Nothing in this class
     * sets it back to false.
     */
    var playing = false

    /**
     * Receives clicks from playIcon and viewSwitcher; when null, clicks are dropped.
     */
    var onClickListenerDelegate: OnClickListener? = null

    /**
     * Set in onDetachedFromWindow and cleared on attach. Only the delayed cover-load messages
     * check it, skipping their Glide load while the view is off-window; MSG_DO_PLAY ticks ignore
     * it.
     */
    private var detached = false

    /**
     * Detail-mode flag. For month items it selects the larger text sizes, and for month and
     * holiday items a tick only advances while this is true.
     */
    var mShowingDetail = false

    /**
     * Set by bindItem. Reading it before the first bindItem throws IllegalStateException, so a
     * tick posted by startAutoPlay must not arrive before bindItem has run.
     */
    var currentItem: TimeItem by Delegates.notNull()

    // Index of the shown item inside each group, keyed by group index
    private var featuredIndices = mutableMapOf<Int, Int>()

    /**
     * Main-looper handler that drives playback. It is created during property initialisation,
     * before the constructor body runs, and it reaches the view through the weak reference.
     */
    private val handler: Handler = PlayHandler(
        Looper.getMainLooper(), WeakReference<RoundPlayView>(this)
    )

    /** The play-tick handler, for holders that stop playback (TimeAdapter). */
    val playHandler: Handler get() = handler

    /**
     * Holds the two cover images. The fade animations set in the constructor play on each showNext
     * or showPrevious.
     */
    private val viewSwitcher: ViewSwitcher
    private val coverImage: AppCompatImageView
    private val coverImageNext: AppCompatImageView
    /**
     * Exposed so holders can change it; startAutoPlay either hides it or swaps in the stop
     * drawable.
     */
    val playIcon: AppCompatImageView
    val tvTitle: AppCompatTextView
    val tvSubTitle: AppCompatTextView

    constructor(context: Context) : this(context, null, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    /**
     * All constructors delegate here. It inflates the layout, caches the child views and wires
     * animations and click handling.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // With this view passed as root, inflate attaches the layout's views directly as children
        // of this FrameLayout.
        inflate(context, R.layout.cgallery_widget_round_play_view, this)

        viewSwitcher = findViewById<ViewSwitcher>(R.id.view_switcher)

        coverImage = findViewById<AppCompatImageView>(R.id.image_cover)
        coverImageNext = findViewById<AppCompatImageView>(R.id.image_cover_next)
        playIcon = findViewById<AppCompatImageView>(R.id.icon_play)

        tvTitle = findViewById<AppCompatTextView>(R.id.tv_title)
        tvTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.view_round_play_title
            )
        )
        tvSubTitle = findViewById<AppCompatTextView>(R.id.tv_sub_title)
        tvSubTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.view_round_play_subtitle
            )
        )

        // The switcher plays these on showNext and showPrevious, producing the cross-fade between
        // covers.
        val enter = AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_in)
        val exit = AnimationUtils.loadAnimation(context, R.anim.item_switcher_fade_out)
        viewSwitcher.inAnimation = enter
        viewSwitcher.outAnimation = exit

        // The icon and the cover area both report to onClick, which forwards the clicked view, so
        // the delegate can tell them apart.
        playIcon.setOnClickListener(this)
        viewSwitcher.setOnClickListener(this)
    }

    /**
     * Fills title, subtitle and both covers for item at the current showingIndex without advancing
     * it. The shown image gets the current cover and the hidden one gets the cover the next tick
     * will reveal. It neither starts nor stops playback. featuredIndices entries left by an
     * earlier item are kept, and each is reset only when it is out of range.
     */
    fun bindItem(item: TimeItem) {
        this.currentItem = item
        var nextIndex = 0
        when (item.itemType) {
            MONTH_ITEM, HOLIDAY_ITEM -> {
                // Holiday items, and month items in detail mode, use 22 and 16 sp text; month
                // items outside detail mode use 16 and 13 sp.
                if (item.itemType != MONTH_ITEM || mShowingDetail) {
                    tvTitle.textSize = 22f
                    tvSubTitle.textSize = 16f
                } else {
                    tvTitle.textSize = 16f
                    tvSubTitle.textSize = 13f
                }
                // Resets a stale index, such as one left from a longer item bound earlier, back to
                // the first entry.
                if (showingIndex >= currentItem.data.size) {
                    showingIndex = 0
                }
                // Title and date range describe the whole list rather than the shown photo, so
                // only the covers depend on showingIndex. The list must be non-empty because
                // list[0] is read.
                item.data.let { list ->
                    var title = list[0].extraText3
                    if (list[0].extraText4 != null) {
                        title = "$title ${list[0].extraText4!!}"
                    }
                    tvTitle.text = title
                    val startDate = list[0].longDate
                    val endDate = list[list.size - 1].longDate
                    // Shows a single date when the first and last longDate are equal; otherwise
                    // both are joined as start~end.
                    tvSubTitle.text =
                        when (startDate) {
                            endDate -> startDate
                            else -> "$startDate~$endDate"
                        }
                    // nextIndex stays 0 at the last entry, so the next cover wraps to the first.
                    // With 3 entries and showingIndex 2, the hidden image gets entry 0.
                    if (showingIndex + 1 < list.size) {
                        nextIndex = showingIndex + 1
                    }
                    // When swapped is true, coverImageNext is the shown image, so the current
                    // cover goes there and the next cover goes into coverImage.
                    if (swapped) {
                        Glide.with(this).load(list[showingIndex].getFileUri()).into(coverImageNext)
                        Glide.with(this).load(list[nextIndex].getFileUri()).into(coverImage)
                    } else {
                        Glide.with(this).load(list[showingIndex].getFileUri()).into(coverImage)
                        Glide.with(this).load(list[nextIndex].getFileUri()).into(coverImageNext)
                    }
                }
                // Only month and holiday binds hide the icon; the other branches leave its
                // visibility as it was.
                playIcon.visibility = GONE
            }
            // Past-today items use a fixed title and, as subtitle, the date of the shown entry.
            // Month items instead show a range over the whole list.
            ITEM_PAST_TODAY -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                tvTitle.text = context.getString(R.string.cgallery_time_past_today)
                if (showingIndex >= currentItem.data.size) {
                    showingIndex = 0
                }
                tvSubTitle.text = currentItem.data[showingIndex].longDate
                if (showingIndex + 1 < item.data.size) {
                    nextIndex = showingIndex + 1
                }
                if (swapped) {
                    Glide.with(this).load(item.data[showingIndex].getFileUri()).into(
                        coverImageNext
                    )
                    Glide.with(this).load(item.data[nextIndex].getFileUri()).into(coverImage)
                } else {
                    Glide.with(this).load(item.data[showingIndex].getFileUri()).into(
                        coverImage
                    )
                    Glide.with(this).load(item.data[nextIndex].getFileUri()).into(coverImageNext)
                }
            }
            // Featured items never set text sizes, so they keep the sizes from whatever was bound
            // before. With several groups, showingIndex picks the group and featuredIndices picks
            // the item inside it. With one group, showingIndex indexes multipleData[0] directly.
            ITEM_FEATURED -> {
                tvTitle.text = context.getString(R.string.cgallery_time_featured_of_year)
                if (currentItem.multipleData.size > 1) {
                    if (showingIndex >= currentItem.multipleData.size) {
                        showingIndex = 0
                    }
                    // Creates or resets the inner index of the shown group, so the !! reads of
                    // featuredIndices[showingIndex] below cannot fail.
                    if (featuredIndices[showingIndex] == null ||
                        featuredIndices[showingIndex]!! >= currentItem.multipleData[showingIndex].size
                    ) {
                        featuredIndices[showingIndex] = 0
                    }
                } else {
                    // multipleData must hold at least one group here, since multipleData[0] is
                    // read.
                    if (showingIndex >= currentItem.multipleData[0].size) {
                        showingIndex = 0
                    }
                }
                if (item.multipleData.size > 1) {
                    // The subtitle comes from the group's first item, whichever inner item is on
                    // the cover. Only FeaturedImageItem and FeaturedVideoItem supply a label; any
                    // other type leaves the subtitle as it was.
                    val data0 = item.multipleData[showingIndex][0]
                    if (data0 is FeaturedImageItem) {
                        tvSubTitle.text = data0.label
                    } else if (data0 is FeaturedVideoItem) {
                        tvSubTitle.text = data0.label
                    }
                    var nextGroupIndex = 0
                    if (showingIndex + 1 < item.multipleData.size) {
                        nextGroupIndex = showingIndex + 1
                    }
                    // The next cover reuses the current group's inner index in the following group
                    // and falls back to 0 when that group is too short. Example with group sizes
                    // [4, 2, 5], showingIndex 0 and featuredIndices[0] = 3: nextGroupIndex is 1
                    // and 3 is not below 2, so the hidden image gets multipleData[1][0].
                    if (featuredIndices[showingIndex]!! <
                        currentItem.multipleData[nextGroupIndex].size
                    ) {
                        nextIndex = featuredIndices[showingIndex]!!
                    }
                    if (swapped) {
                        Glide.with(this).load(item.multipleData[showingIndex][featuredIndices[showingIndex]!!].getFileUri())
                            .into(
                                coverImageNext
                            )
                        Glide.with(this).load(item.multipleData[nextGroupIndex][nextIndex].getFileUri())
                            .into(
                                coverImage
                            )
                    } else {
                        Glide.with(this).load(item.multipleData[showingIndex][featuredIndices[showingIndex]!!].getFileUri())
                            .into(
                                coverImage
                            )
                        Glide.with(this).load(item.multipleData[nextGroupIndex][nextIndex].getFileUri())
                            .into(
                                coverImageNext
                            )
                    }
                } else {
                    // Single group: showingIndex indexes items of multipleData[0]. In this branch
                    // nextGroupIndex holds the next item index in that group and wraps to 0 after
                    // the last item.
                    val data0 = item.multipleData[0][showingIndex]
                    if (data0 is FeaturedImageItem) {
                        tvSubTitle.text = data0.label
                    } else if (data0 is FeaturedVideoItem) {
                        tvSubTitle.text = data0.label
                    }
                    var nextGroupIndex = 0
                    if (showingIndex + 1 < item.multipleData[0].size) {
                        nextGroupIndex = showingIndex + 1
                    }
                    if (swapped) {
                        Glide.with(this).load(data0.getFileUri()).into(coverImageNext)
                        Glide.with(this).load(item.multipleData[0][nextGroupIndex].getFileUri())
                            .into(
                                coverImage
                            )
                    } else {
                        Glide.with(this).load(data0.getFileUri()).into(coverImage)
                        Glide.with(this).load(item.multipleData[0][nextGroupIndex].getFileUri())
                            .into(
                                coverImageNext
                            )
                    }
                }
            }
            // Pattern items use the same group and inner-index scheme as featured items. Their
            // title comes from extraText3 and their subtitle is the date range of the shown group.
            ITEM_PATTERN -> {
                tvTitle.textSize = 22f
                tvSubTitle.textSize = 16f
                if (currentItem.multipleData.size > 1) {
                    if (showingIndex >= currentItem.multipleData.size) {
                        showingIndex = 0
                    }
                    if (featuredIndices[showingIndex] == null ||
                        featuredIndices[showingIndex]!! >= currentItem.multipleData[showingIndex].size
                    ) {
                        featuredIndices[showingIndex] = 0
                    }
                } else {
                    if (showingIndex >= currentItem.multipleData[0].size) {
                        showingIndex = 0
                    }
                }

                // Title and range come from the first and last items of the shown group, while the
                // cover comes from that group's featuredIndices entry.
                if (item.multipleData.size > 1) {
                    tvTitle.text = item.multipleData[showingIndex][0].extraText3
                    val startDate = item.multipleData[showingIndex][0].longDate
                    val endDate =
                        item.multipleData[showingIndex][item.multipleData[showingIndex].size - 1].longDate
                    tvSubTitle.text =
                        when (startDate) {
                            endDate -> startDate
                            else -> "$startDate~$endDate"
                        }
                    var nextGroupIndex = 0
                    if (showingIndex + 1 < item.multipleData.size) {
                        nextGroupIndex = showingIndex + 1
                    }
                    if (featuredIndices[showingIndex]!! <
                        currentItem.multipleData[nextGroupIndex].size
                    ) {
                        nextIndex = featuredIndices[showingIndex]!!
                    }
                    if (swapped) {
                        Glide.with(this).load(item.multipleData[showingIndex][featuredIndices[showingIndex]!!].getFileUri())
                            .into(
                                coverImageNext
                            )
                        Glide.with(this).load(item.multipleData[nextGroupIndex][nextIndex].getFileUri())
                            .into(
                                coverImage
                            )
                    } else {
                        Glide.with(this).load(item.multipleData[showingIndex][featuredIndices[showingIndex]!!].getFileUri())
                            .into(
                                coverImage
                            )
                        Glide.with(this).load(item.multipleData[nextGroupIndex][nextIndex].getFileUri())
                            .into(
                                coverImageNext
                            )
                    }
                } else {
                    // One group: title and range describe the whole group, and the covers step
                    // through it by showingIndex.
                    tvTitle.text = item.multipleData[0][0].extraText3
                    val startDate = item.multipleData[0][0].longDate
                    val endDate = item.multipleData[0][item.multipleData[0].size - 1].longDate
                    tvSubTitle.text =
                        when (startDate) {
                            endDate -> startDate
                            else -> "$startDate~$endDate"
                        }
                    var nextGroupIndex = 0
                    if (showingIndex + 1 < item.multipleData[0].size) {
                        nextGroupIndex = showingIndex + 1
                    }
                    if (swapped) {
                        Glide.with(this).load(item.multipleData[0][showingIndex].getFileUri())
                            .into(coverImageNext)
                        Glide.with(this).load(item.multipleData[0][nextGroupIndex].getFileUri())
                            .into(
                                coverImage
                            )
                    } else {
                        Glide.with(this).load(item.multipleData[0][showingIndex].getFileUri())
                            .into(coverImage)
                        Glide.with(this).load(item.multipleData[0][nextGroupIndex].getFileUri())
                            .into(
                                coverImageNext
                            )
                    }
                }
            }
        }
    }

    /**
     * Starts the tick loop; the first MSG_DO_PLAY arrives after 4000 ms and each tick posts the
     * next one. A call while playing is true returns at once, so repeated calls never start a
     * second loop. If a holder removes pending messages through playHandler, playing must also be
     * set false before this will post a tick again.
     */
    fun startAutoPlay(hidePlayIcon: Boolean) {
        if (playing) {
            return
        }
        playing = true
        // With hidePlayIcon false the icon stays visible but shows the stop drawable.
        if (hidePlayIcon) {
            playIcon.visibility = GONE
        } else {
            playIcon.setImageResource(R.drawable.ic_view_stop)
        }
        handler.sendEmptyMessageDelayed(MSG_DO_PLAY, 4000)
    }

    /**
     * Runs every playback step on the main looper. Each message fetches the view from viewRef and
     * does nothing if the reference has been cleared.
     */
    inner class PlayHandler(
        looper: Looper, roundPlayViewRef: WeakReference<RoundPlayView>,
    ) : Handler(looper) {

        private val viewRef: WeakReference<RoundPlayView>

        init {
            viewRef = roundPlayViewRef
        }

        /**
         * MSG_DO_PLAY advances the view and reschedules itself. MSG_CHANGE_NEXT loads the Uri in
         * msg.obj into coverImageNext, and MSG_CHANGE_PREVIOUS loads it into coverImage.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_DO_PLAY -> {
                    viewRef.get()?.let { view ->
                        if (view.currentItem.itemType == MONTH_ITEM || view.currentItem.itemType == HOLIDAY_ITEM) {
                            if (!view.mShowingDetail)
                                return
                        }
                        if (view.playing) {
                            // Advances first. Each branch then wraps the index to 0 past the end,
                            // sets the texts for the newly shown entry, and sets item to the Uri
                            // of the entry after it, which is later loaded into the hidden image.
                            view.showingIndex++
                            var item: Uri? = null
                            when (view.currentItem.itemType) {
                                ITEM_PAST_TODAY -> {
                                    if (view.showingIndex >= view.currentItem.data.size) {
                                        view.showingIndex = 0
                                    }
                                    view.tvSubTitle.text =
                                        view.currentItem.data[view.showingIndex].longDate
                                    // Example with 3 entries: when the tick moves showingIndex
                                    // from 1 to 2, the subtitle shows entry 2's date and item is
                                    // entry 0's Uri, because 3 is not below the size.
                                    item =
                                        view.currentItem.data[if (view.showingIndex + 1 >= view.currentItem.data.size) 0 else view.showingIndex + 1].getFileUri()
                                }
                                // The texts match bindItem's and depend only on the list, so of
                                // this branch's output only item changes with showingIndex.
                                HOLIDAY_ITEM, MONTH_ITEM -> {
                                    if (view.showingIndex >= view.currentItem.data.size) {
                                        view.showingIndex = 0
                                    }
                                    view.currentItem.data.let { list ->
                                        var title = list[0].extraText3
                                        if (list[0].extraText4 != null) {
                                            title = "$title ${list[0].extraText4!!}"
                                        }
                                        view.tvTitle.text = title
                                        val startDate = list[0].longDate
                                        val endDate = list[list.size - 1].longDate
                                        view.tvSubTitle.text =
                                            when (startDate) {
                                                endDate -> startDate
                                                else -> "$startDate~$endDate"
                                            }
                                        item =
                                            list[if (view.showingIndex + 1 >= list.size) 0 else view.showingIndex + 1].getFileUri()
                                    }
                                }
                                // With several groups, the tick moves to the next group and steps
                                // that group's inner index by one, starting at 0 on a first visit
                                // and wrapping at the group's size. Example with sizes [4, 2, 5]
                                // after bindItem at group 0: ticks visit groups 1, 2 and 0 with
                                // inner indices 0, 0 and 1. Group 0 already held 0 from bindItem,
                                // so the tick steps it to 1.
                                ITEM_FEATURED -> {
                                    if (view.currentItem.multipleData.size > 1) {
                                        if (view.showingIndex >= view.currentItem.multipleData.size) {
                                            view.showingIndex = 0
                                        }
                                        if (view.featuredIndices[view.showingIndex] == null) {
                                            view.featuredIndices[view.showingIndex] = 0
                                        } else {
                                            view.featuredIndices[view.showingIndex] =
                                                view.featuredIndices[view.showingIndex]!! + 1
                                        }
                                        if (view.featuredIndices[view.showingIndex]!! >= view.currentItem.multipleData[view.showingIndex].size) {
                                            view.featuredIndices[view.showingIndex] = 0
                                        }
                                    } else {
                                        if (view.showingIndex >= view.currentItem.multipleData[0].size) {
                                            view.showingIndex = 0
                                        }
                                    }

                                    // With several groups the label comes from the shown group's
                                    // first item; with one group it comes from the shown item
                                    // itself.
                                    val data0 =
                                        if (view.currentItem.multipleData.size > 1) {
                                            view.currentItem.multipleData[view.showingIndex][0]
                                        } else {
                                            view.currentItem.multipleData[0][view.showingIndex]
                                        }

                                    if (data0 is FeaturedImageItem) {
                                        view.tvSubTitle.text = data0.label
                                    } else if (data0 is FeaturedVideoItem) {
                                        view.tvSubTitle.text = data0.label
                                    }
                                    if (view.currentItem.multipleData.size > 1) {
                                        val nextGroupIndex =
                                            if (view.showingIndex + 1 >= view.currentItem.multipleData.size) {
                                                0
                                            } else {
                                                view.showingIndex + 1
                                            }
                                        // Preloads the following group's item at the current
                                        // group's inner index, or item 0 if that group is too
                                        // short. Continuing the example at group 0 with inner
                                        // index 1, item is multipleData[1][1].
                                        val index =
                                            if (view.featuredIndices[view.showingIndex]!! >=
                                                view.currentItem.multipleData[nextGroupIndex].size
                                            ) {
                                                0
                                            } else {
                                                view.featuredIndices[view.showingIndex]!!
                                            }
                                        item =
                                            view.currentItem.multipleData[nextGroupIndex][index].getFileUri()
                                    } else {
                                        // Single group: item is the next entry of multipleData[0],
                                        // wrapping to entry 0 after the last.
                                        val index =
                                            if (view.showingIndex + 1 >=
                                                view.currentItem.multipleData[0].size
                                            ) {
                                                0
                                            } else {
                                                view.showingIndex + 1
                                            }
                                        item = view.currentItem.multipleData[0][index].getFileUri()
                                    }
                                }
                                // Steps indices exactly like the featured branch; only the title
                                // and date-range texts differ.
                                ITEM_PATTERN -> {
                                    if (view.currentItem.multipleData.size > 1) {
                                        if (view.showingIndex >= view.currentItem.multipleData.size) {
                                            view.showingIndex = 0
                                        }
                                        if (view.featuredIndices[view.showingIndex] == null) {
                                            view.featuredIndices[view.showingIndex] = 0
                                        } else {
                                            view.featuredIndices[view.showingIndex] =
                                                view.featuredIndices[view.showingIndex]!! + 1
                                        }
                                        if (view.featuredIndices[view.showingIndex]!! >= view.currentItem.multipleData[view.showingIndex].size) {
                                            view.featuredIndices[view.showingIndex] = 0
                                        }
                                    } else {
                                        if (view.showingIndex >= view.currentItem.multipleData[0].size) {
                                            view.showingIndex = 0
                                        }
                                    }
                                    // Same text rules as bindItem's pattern branch, applied to the
                                    // newly shown group or to the single group.
                                    if (view.currentItem.multipleData.size > 1) {
                                        view.tvTitle.text =
                                            view.currentItem.multipleData[view.showingIndex][0].extraText3
                                        val startDate =
                                            view.currentItem.multipleData[view.showingIndex][0].longDate
                                        val endDate =
                                            view.currentItem.multipleData[view.showingIndex][view.currentItem.multipleData[view.showingIndex].size - 1].longDate
                                        view.tvSubTitle.text =
                                            when (startDate) {
                                                endDate -> startDate
                                                else -> "$startDate~$endDate"
                                            }
                                    } else {
                                        view.tvTitle.text =
                                            view.currentItem.multipleData[0][0].extraText3
                                        val startDate = view.currentItem.multipleData[0][0].longDate
                                        val endDate =
                                            view.currentItem.multipleData[0][view.currentItem.multipleData[0].size - 1].longDate
                                        view.tvSubTitle.text =
                                            when (startDate) {
                                                endDate -> startDate
                                                else -> "$startDate~$endDate"
                                            }
                                    }
                                    if (view.currentItem.multipleData.size > 1) {
                                        val nextGroupIndex =
                                            if (view.showingIndex + 1 >= view.currentItem.multipleData.size) {
                                                0
                                            } else {
                                                view.showingIndex + 1
                                            }
                                        val index =
                                            if (view.featuredIndices[view.showingIndex]!! >=
                                                view.currentItem.multipleData[nextGroupIndex].size
                                            ) {
                                                0
                                            } else {
                                                view.featuredIndices[view.showingIndex]!!
                                            }
                                        item =
                                            view.currentItem.multipleData[nextGroupIndex][index].getFileUri()
                                    } else {
                                        val index =
                                            if (view.showingIndex + 1 >= view.currentItem.multipleData[0].size) {
                                                0
                                            } else {
                                                view.showingIndex + 1
                                            }
                                        item = view.currentItem.multipleData[0][index].getFileUri()
                                    }
                                }
                            }
                            // Switch covers now and preload the next image into the hidden one afterwards
                            if (view.swapped) {
                                // coverImageNext was shown, so showPrevious reveals coverImage,
                                // which was loaded earlier, and MSG_CHANGE_NEXT later refills
                                // coverImageNext with item.
                                view.swapped = false
                                view.viewSwitcher.showPrevious()
                                // The 2000 ms delay leaves the just-hidden cover untouched for
                                // half the tick interval before it is reloaded. item stays null
                                // only if itemType matches none of the four branches.
                                val msg2 = Message()
                                msg2.what = MSG_CHANGE_NEXT
                                msg2.obj = item
                                view.handler.sendMessageDelayed(msg2, 2000)
                            } else {
                                // coverImage was shown, so showNext reveals coverImageNext and
                                // MSG_CHANGE_PREVIOUS later refills coverImage.
                                view.swapped = true
                                view.viewSwitcher.showNext()
                                val msg2 = Message()
                                msg2.what = MSG_CHANGE_PREVIOUS
                                msg2.obj = item
                                view.handler.sendMessageDelayed(msg2, 2000)
                            }
                            // Posted on every tick that finds playing true, keeping a fixed 4000
                            // ms interval until a tick finds playing false or returns early, or
                            // the messages are removed.
                            view.handler.sendEmptyMessageDelayed(MSG_DO_PLAY, 4000)
                        }

                    }
                }
                // Loads into the hidden image only while attached. A skipped load leaves the older
                // picture in that image, and the next flip shows it.
                MSG_CHANGE_NEXT -> {
                    viewRef.get()?.let { view ->
                        if (!view.detached) {
                            Glide.with(view.context).load(msg.obj as Uri?).into(
                                view.coverImageNext
                            )
                        }
                    }
                }
                MSG_CHANGE_PREVIOUS -> {
                    viewRef.get()?.let { view ->
                        if (!view.detached) {
                            Glide.with(view.context).load(msg.obj as Uri?).into(
                                view.coverImage
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears detached so that delayed cover loads run again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        Log.i(RoundPlayView::class.simpleName, "onAttachedToWindow: ")
    }

    /**
     * Passes the clicked view to onClickListenerDelegate, if one is set.
     */
    override fun onClick(v: View) {
        onClickListenerDelegate?.onClick(v)
    }

    /**
     * Sets detached so pending MSG_CHANGE loads are skipped. Queued messages stay posted, and
     * MSG_DO_PLAY ticks keep running.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        Log.i(RoundPlayView::class.simpleName, "onDetachedFromWindow: ")
    }

    /**
     * The message codes are public so holders can remove them from playHandler.
     */
    companion object {
        const val MSG_DO_PLAY = 0
        const val MSG_CHANGE_NEXT = 1
        const val MSG_CHANGE_PREVIOUS = 2

        // Values of TimeItem.itemType
        private const val ITEM_PAST_TODAY = 0
        private const val ITEM_PATTERN = 1
        private const val ITEM_FEATURED = 2
        private const val MONTH_ITEM = 3
        private const val HOLIDAY_ITEM = 4
    }
}

/*
 * Displays a timeline of TimeItem rows in a RecyclerView, where each row's itemType picks its
 * layout, its span width and its height. Type 5 rows become plain title rows, and every other type
 * becomes a RoundPlayView card that can auto-play through its media. Clicks on a card are routed
 * back through the view's delegate into PlayViewHolder.onClick. That handler stops or starts
 * playback and reports to the TimeClickListener, passing the media, texts and index that the view
 * is currently showing.
 */
package app.gallery.search.timelocation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.util.ThemeManager
import app.timeline.TimeItem
import com.fenvaro.photos.gallery.common.widget.RoundPlayView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.R

class TimeAdapter(val timeList: MutableList<TimeItem>, val timeAdapterCallback: TimeClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = timeList.size

    override fun getItemViewType(pos: Int): Int {
        // Positions outside the list fall back to type 0 instead of throwing, since RecyclerView
        // may ask about stale positions.
        if (pos in 0 until timeList.size) return timeList[pos].itemType
        return 0
    }

    inner class SpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(pos: Int): Int {
            // Type 3 rows take one span and every other type takes two, including out-of-range
            // positions.
            return if (pos in 0 until timeList.size && timeList[pos].itemType == 3) 1 else 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The cast always holds, because onCreateViewHolder only creates TimeViewHolder
        // subclasses.
        val h = holder as TimeViewHolder
        h.bind(timeList[pos])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only type 5 gets the title layout; any other value, including unexpected ones, gets a
        // play card.
        val view: TimeViewHolder = if (viewType != 5) {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_time, parent, false)
            PlayViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_time_title, parent, false)
            TitleViewHolder(inflate)
        }
        return view
    }

    inner class PlayViewHolder(view: View) : TimeViewHolder(view), View.OnClickListener {
        val roundPlayView: RoundPlayView = view.findViewById(R.id.round_play_view)

        init {
            // The RoundPlayView forwards its internal clicks here, so the play icon and the view
            // switcher are told apart by view id below.
            roundPlayView.onClickListenerDelegate = this
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.icon_play -> {
                    if (roundPlayView.playing) {
                        stopPlayback()

                    } else {
                        startPlayback()
                        // Only a start is reported to the callback; stopping stays local to this
                        // holder.
                        timeAdapterCallback.onPlayRequested(adapterPosition)
                    }
                }
                R.id.view_switcher -> {
                    // The state must be read before stopPlayback, because that call sets playing
                    // to false.
                    val wasPlaying = roundPlayView.playing
                    stopPlayback()
                    when (roundPlayView.currentItem.itemType) {
                        1, 2 -> {
                            // A type 1 or 2 item with several groups sends the group at
                            // showingIndex and marks the click as coming from the expanded list.
                            // With only one group, group 0 is sent and the flag is false.
                            if (roundPlayView.currentItem.multipleData.size > 1) {
                                timeAdapterCallback.onMediaClicked(
                                        roundPlayView.currentItem,
                                        adapterPosition,
                                        roundPlayView.currentItem.multipleData[roundPlayView.showingIndex],
                                        roundPlayView.tvTitle.text.toString(),
                                        roundPlayView.tvSubTitle.text.toString(),
                                        wasPlaying,
                                        true,
                                        roundPlayView.showingIndex
                                )
                            } else {
                                timeAdapterCallback.onMediaClicked(
                                        roundPlayView.currentItem,
                                        adapterPosition,
                                        roundPlayView.currentItem.multipleData[0],
                                        roundPlayView.tvTitle.text.toString(),
                                        roundPlayView.tvSubTitle.text.toString(),
                                        wasPlaying,
                                        false,
                                        roundPlayView.showingIndex
                                )
                            }
                        }
                        // These types send the item's single data list with no subtitle. Any
                        // itemType not named in this when sends nothing.
                        0, 3, 4 -> {
                            timeAdapterCallback.onMediaClicked(
                                    roundPlayView.currentItem,
                                    adapterPosition,
                                    roundPlayView.currentItem.data,
                                    roundPlayView.tvTitle.text.toString(),
                                    null,
                                    wasPlaying,
                                    false,
                                    roundPlayView.showingIndex
                            )
                        }
                    }
                }
            }
        }

        override fun bind(item: TimeItem) {
            roundPlayView.bindItem(item)

            val layoutPara = itemView.layoutParams
            val context = itemView.context
            val resource = context.resources

            // Types not listed here, such as 1, keep whatever height the recycled view already
            // had.
            when (item.itemType) {
                0,
                2 -> {
                    layoutPara.height = resource.getDimensionPixelSize(R.dimen.cgallery_time_origin_height)
                }

                3 -> {
                    layoutPara.height = resource.getDimensionPixelSize(R.dimen.cgallery_time_event_height)
                }

                4 -> {
                    layoutPara.height = resource.getDimensionPixelSize(R.dimen.cgallery_time_first_event_height)
                }
            }

            // The params are assigned back so the view lays itself out again with the new height.
            itemView.layoutParams = layoutPara
        }

        fun stopPlayback() {
            // The play icon is reset, pending messages with what 0 are removed from the handler,
            // and the flag is cleared, so no queued auto-play step runs after a stop.
            roundPlayView.playIcon.setImageResource(R.drawable.cgallery_icon_play)
            roundPlayView.playHandler.removeMessages(0)
            roundPlayView.playing = false
        }

        fun startPlayback() {
            roundPlayView.startAutoPlay(false)
        }
    }

    inner class TitleViewHolder(view: View) : TimeViewHolder(view) {
        val titleView: TextView = view.findViewById<TextView>(R.id.time_title_txt)

        init {
            val context = titleView.context
            // The theme is read once, when the holder is created, so an existing holder keeps its
            // text color until it is rebuilt.
            val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
            titleView.setTextColor(
                    ContextCompat.getColor(
                            titleView.context,
                            if (isDarkTheme) R.color.dark_search_text_title else R.color.search_text_title
                    )
            )
        }

        override fun bind(item: TimeItem) {
            // Only type 5 sets text, which matches the only type routed to this holder.
            when (item.itemType) {
                5 -> {
                    titleView.setText(R.string.cgallery_story)
                }
            }
        }
    }


    abstract class TimeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        abstract fun bind(item: TimeItem)
    }

    interface TimeClickListener {
        fun onMediaClicked(
                item: TimeItem,
                itemIndex: Int,
                clickedImagePack: List<MediaItem>,
                title: String,
                subTitle: String?,
                playing: Boolean,
                isFromExpandRecycler: Boolean,
                showingIndex: Int,
        )

        fun onPlayRequested(itemIndex: Int)
    }
}

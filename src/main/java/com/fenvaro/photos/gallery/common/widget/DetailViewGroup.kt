/*
 * A relative layout with a slide mode. Setting inSlideMode paints the background black or the
 * details background colour, and while it is true the layout takes every touch event away from its
 * children.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import gallery.photo.albums.collage.R

class DetailViewGroup : RelativeLayout {

    var inSlideMode: Boolean = false
        set(value) {
            field = value
            if(value){
                setBackgroundColor(ContextCompat.getColor(context,android.R.color.black))
            }else{
                setBackgroundColor(ContextCompat.getColor(context,R.color.cgallery_details_color_background))
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true intercepts the gesture, so children get a cancel and then nothing more,
        // and this layout's own touch handling takes over.
        return if (inSlideMode) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

}

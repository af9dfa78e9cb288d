package com.fenvaro.simplevideoplayer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * A speed choice in the player's speed dialog. The speed it stands for is written in the layout
 * as the view's tag, e.g. "1.5".
 */
class ValueRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs) {
    val value: String
        get() = tag.toString()
}

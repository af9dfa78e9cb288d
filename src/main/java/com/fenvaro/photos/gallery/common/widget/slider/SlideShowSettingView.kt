/*
 * A settings row with a label and a switch, built from XML, whose child views are looked up in
 * onFinishInflate. Switch changes reach a single CheckChangeCallback, which receives this row as
 * the view. Both txtId and check write straight through to lateinit views, so they must be
 * assigned only after inflation has finished.
 */
package com.fenvaro.photos.gallery.common.widget.slider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import gallery.photo.albums.collage.R

class SlideShowSettingView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : LinearLayoutCompat(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var checkChangeCallback: CheckChangeCallback? = null
    private lateinit var mTxtView: AppCompatTextView
    /**
     * The setter touches mTxtView, so assigning before onFinishInflate throws
     * UninitializedPropertyAccessException.
     */
    var txtId: Int = 0
        set(value) {
            field = value
            mTxtView.setText(value)
        }
    private lateinit var mSwitch: SwitchCompat

    /**
     * The listener is attached in onFinishInflate, so setting a value that differs from the switch
     * state also fires onCheckedChanged and the callback.
     */
    var check: Boolean = false
        set(value) {
            field = value
            mSwitch.isChecked = value
        }

    /**
     * Reads the switch itself, whereas check returns the last assigned value and can differ after
     * the user toggles the switch.
     */
    val isChecked get() = mSwitch.isChecked

    fun setCheckChangeCallback(callback: CheckChangeCallback?) {
        this.checkChangeCallback = callback
    }

    /**
     * Passes this row rather than the switch, so one callback shared by several rows can tell them
     * apart.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        checkChangeCallback?.onCheckChanged(this, isChecked)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTxtView = findViewById(R.id.cgallery_slide_setting_txt)
        if (txtId != 0) {
            mTxtView.setText(txtId)
        }
        val currentContext = context


        val isDarkTheme = ThemeManager.getInstance(currentContext).isDarkTheme
        val color = ContextCompat.getColor(
            context, if (isDarkTheme) R.color.dark_search_text_title else R.color.search_text_title
        )
        mTxtView.setTextColor(color)

        mSwitch = findViewById(R.id.cgallery_slide_setting_switch)
        // The initial state is applied before the listener is attached, so it does not notify the
        // callback.
        mSwitch.isChecked = check
        mSwitch.setOnCheckedChangeListener(this)
    }

    interface CheckChangeCallback {
        fun onCheckChanged(view: View, checked: Boolean)
    }
}

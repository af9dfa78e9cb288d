/*
 * Builds a slideshow settings dialog with five toggle rows and an interval field, fills them from
 * the default SharedPreferences, keeps the toggles consistent as the user changes them, and on
 * confirm writes the values back. Input flows from preferences into the views in init, then
 * through onTextChanged and onCheckChanged while editing, and finally through onClick into the
 * preferences, the shared SlideShowSetting instance and the listener. One object serves as the
 * click, text and check callback for every view, telling them apart by view id. All view fields
 * are lateinit and are assigned only when a non-null context is passed.
 */
package app.slideshow.setting

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.gallery.util.ThemeManager
import com.fenvaro.photos.gallery.common.widget.slider.SlideShowSettingView
import gallery.photo.albums.collage.R

/**
 * Because the class implements all three listener interfaces itself, each callback below must
 * branch on the view id or the edited text to know what changed.
 */
class SlideShowSettingDialog(context: Context?) : View.OnClickListener, TextWatcher,
    SlideShowSettingView.CheckChangeCallback {
    lateinit var cancelView: AppCompatTextView
    lateinit var containImageView: SlideShowSettingView
    lateinit var containVideoView: SlideShowSettingView
    lateinit var dialog: Dialog
    lateinit var editText: AppCompatEditText
    /**
     * When false, the image toggle is pushed back off if checked, and the rule that keeps at least
     * one media type on no longer re-checks it.
     */
    var imageAllowed = true
    /**
     * Holds the last non-empty text seen before an edit; onTextChanged restores it when an entry
     * goes above 100.
     */
    var lastValidText: String? = null
    /**
     * Called only from the confirm branch of onClick, after the dialog has been dismissed.
     */
    var listener: OnSettingChangedListener? = null
    lateinit var loopView: SlideShowSettingView
    lateinit var okView: AppCompatTextView
    lateinit var preferences: SharedPreferences
    lateinit var randomOrderView: SlideShowSettingView
    lateinit var reversePlaybackView: SlideShowSettingView
    lateinit var slideShowSetting: SlideShowSetting
    var videoAllowed = true

    /**
     * With a null context nothing here runs, so every lateinit field stays unset and any later
     * call that touches one throws UninitializedPropertyAccessException.
     */
    init {
        if (context != null) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.cgallery_slide_show_setting_layout, null, false)
            val builder: AlertDialog.Builder = AlertDialog.Builder(context)
            builder.setView(view)
            dialog = builder.create()
            dialog.getWindow()?.setBackgroundDrawableResource(android.R.color.transparent)
            // Touches outside the dialog do not close it, so it closes only through the two
            // buttons or a system cancel.
            dialog.setCanceledOnTouchOutside(false)
            containImageView = view.findViewById(R.id.cgallery_slide_show_contain_image)
            containImageView.txtId = R.string.cgallery_slide_show_contain_image
            containImageView.setCheckChangeCallback(this)
            containVideoView = view.findViewById(R.id.cgallery_slide_show_contain_video)
            containVideoView.txtId = R.string.cgallery_slide_show_contain_video
            containVideoView.setCheckChangeCallback(this)
            randomOrderView = view.findViewById(R.id.cgallery_slide_show_random_order)
            randomOrderView.txtId = R.string.cgallery_slide_show_random_order
            randomOrderView.setCheckChangeCallback(this)
            reversePlaybackView = view.findViewById(R.id.cgallery_slide_show_reverse_playback)
            reversePlaybackView.txtId = R.string.cgallery_slide_show_reverse_playback
            reversePlaybackView.setCheckChangeCallback(this)
            loopView = view.findViewById(R.id.cgallery_slide_show_loop)
            loopView.txtId = R.string.cgallery_slide_show_loop
            loopView.setCheckChangeCallback(this)
            editText = view.findViewById(R.id.cgallery_slide_show_time_input)
            editText.requestFocus()
            // The watcher is attached before setText below, so loading the stored value runs
            // onTextChanged and enables the confirm button for it.
            editText.addTextChangedListener(this)
            okView = view.findViewById(R.id.cgallery_slide_show_confirm)
            okView.setOnClickListener(this)
            cancelView = view.findViewById(R.id.cgallery_slide_show_cancel)
            cancelView.setOnClickListener(this)
            val themeContext: Context = view.context
            val isDark: Boolean = ThemeManager.getInstance(themeContext).isDarkTheme
            val textColor: Int = ContextCompat.getColor(view.context, if (isDark) R.color.dark_search_text_title else R.color.search_text_title)
            view.findViewById<AppCompatTextView>(R.id.cgallery_slide_show_time_txt).setTextColor(textColor)
            editText.setTextColor(textColor)
            view.setBackgroundResource(
                if (isDark) R.drawable.cgallery_round_white_bg_dark else R.drawable.cgallery_round_white_bg
            )
            editText.setHintTextColor(
                ContextCompat.getColor(
                    editText.context,
                    if (isDark) R.color.dark_dialog_slide_show_edit_hint else R.color.dialog_slide_show_edit_hint
                )
            )
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
            // The instance is created lazily and shared, so the values set on confirm land in the
            // same object that other code reads through SlideShowSetting.instance.
            if (SlideShowSetting.instance == null) {
                SlideShowSetting.instance = SlideShowSetting()
            }
            slideShowSetting = SlideShowSetting.instance!!
            // The interval is stored as an Int, with 3 as the default, and shown as text;
            // lastValidText starts from it so an early out-of-range entry can be reverted.
            val intervalText = preferences.getInt("key-interval-time", 3).toString()
            lastValidText = intervalText
            editText.setText(intervalText)
            // Puts the cursor after the last digit, for example at position 1 for "3".
            editText.setSelection(lastValidText!!.length)
            if (!imageAllowed) {
                containImageView.check = false
            } else {
                containImageView.check = preferences.getBoolean("key-contain-image", true)
            }
            if (!videoAllowed) {
                containVideoView.check = false
            } else {
                containVideoView.check = preferences.getBoolean("key-contain-video", true)
            }
            // Ordering options default to off when nothing has been saved.
            randomOrderView.check = preferences.getBoolean("key-random-order", false)
            reversePlaybackView.check = preferences.getBoolean("key-reverse-playback", false)
            loopView.check = preferences.getBoolean("key_loop", false)
        }
    }

    // Remembers the current text so that an out-of-range entry can be reverted
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // Empty text is skipped so that clearing the field keeps the previous value; deleting a
        // digit from "12" first records "12".
        if (charSequence.isNotEmpty()) {
            lastValidText = charSequence.toString()
        }
    }

    /**
     * At least one of image and video must stay checked, and random order never stays on together
     * with reverse playback or loop. For example, with video already off, unchecking image sets it
     * back to checked and shows a toast.
     */
    override fun onCheckChanged(compoundButton: View, checked: Boolean) {
        val id: Int = compoundButton.id
        if (id == R.id.cgallery_slide_show_contain_image) {
            if (!checked) {
                if (!containVideoView.isChecked && imageAllowed) {
                    containImageView.check = true
                    Toast.makeText(compoundButton.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show()
                }
            }
            // A disallowed media type is turned back off with its own toast, even if the rule
            // above has just re-checked it.
            if (!imageAllowed && checked) {
                containImageView.check = false
                Toast.makeText(compoundButton.context, R.string.cgallery_slide_show_no_photo, Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.cgallery_slide_show_contain_video) {
            if (!checked) {
                if (!containImageView.isChecked && videoAllowed) {
                    containVideoView.check = true
                    Toast.makeText(compoundButton.context, R.string.cgallery_slide_show_select_toast, Toast.LENGTH_SHORT).show()
                }
            }
            if (!videoAllowed && checked) {
                containVideoView.check = false
                Toast.makeText(compoundButton.context, R.string.cgallery_slide_show_no_video, Toast.LENGTH_SHORT).show()
            }
        } else if (id == R.id.cgallery_slide_show_random_order) {
            // Turning random order on clears both reverse playback and loop, and turning either of
            // those on clears random order, so the conflict is settled in favour of the last
            // toggle touched.
            if (checked) {
                reversePlaybackView.check = false
                loopView.check = false
            }
        } else if (id == R.id.cgallery_slide_show_reverse_playback) {
            if (checked) {
                randomOrderView.check = false
            }
        } else if (id == R.id.cgallery_slide_show_loop && checked) {
            randomOrderView.check = false
        }
    }

    /**
     * Cancel closes the dialog without saving. Confirm parses the interval, saves all six values,
     * copies them into the shared setting, closes the dialog and then notifies the listener.
     */
    override fun onClick(view: View) {
        val id: Int = view.id
        if (id != R.id.cgallery_slide_show_cancel) {
            if (id == R.id.cgallery_slide_show_confirm) {
                val editor: SharedPreferences.Editor = preferences.edit()
                val interval: Int = Integer.parseInt(editText.text.toString())
                val zIsChecked: Boolean = containImageView.isChecked
                val zIsChecked2: Boolean = containVideoView.isChecked
                val zIsChecked3: Boolean = randomOrderView.isChecked
                val zIsChecked4: Boolean = reversePlaybackView.isChecked
                val zIsChecked5: Boolean = loopView.isChecked
                editor.putInt("key-interval-time", interval)
                editor.putBoolean("key-contain-image", zIsChecked)
                editor.putBoolean("key-contain-video", zIsChecked2)
                editor.putBoolean("key-random-order", zIsChecked3)
                editor.putBoolean("key-reverse-playback", zIsChecked4)
                editor.putBoolean("key_loop", zIsChecked5)
                // apply() writes to disk in the background, but the in-memory preferences and the
                // shared setting below hold the new values right away.
                editor.apply()
                slideShowSetting.interval = interval
                slideShowSetting.containImage = zIsChecked
                slideShowSetting.containVideo = zIsChecked2
                slideShowSetting.randomOrder = zIsChecked3
                slideShowSetting.reversePlayback = zIsChecked4
                slideShowSetting.loop = zIsChecked5
                // The dialog is closed before the listener runs, so any dialog the listener opens
                // is not stacked on this one.
                dismissDialog()
                val onSettingChangedListener: OnSettingChangedListener? = listener
                onSettingChangedListener?.onSettingChanged(slideShowSetting)
            }
        } else dismissDialog()
    }

    override fun afterTextChanged(editable: Editable) {}

    /**
     * Entries are kept between 1 and 100. Typing a 0 after "100" gives 1000, so "100" is restored.
     * An entry of "0" clears the field, and the cleared text triggers this method again and
     * disables confirm. Any value from 1 to 100 enables it.
     */
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        if (charSequence.isNotEmpty()) {
            val value: Int = Integer.parseInt(charSequence.toString())
            if (value > 100) {
                editText.setTextKeepState(lastValidText)
                return
            } else if (value < 1) {
                editText.setTextKeepState("")
                return
            } else {
                okView.isEnabled = true
                return
            }
        }
        // Confirm is disabled while the field is empty.
        okView.isEnabled = false
    }

    /**
     * Receives the shared SlideShowSetting object after the user confirms.
     */
    interface OnSettingChangedListener {
        fun onSettingChanged(slideShowSetting: SlideShowSetting)
    }

    /**
     * Cancels only while the dialog is showing, so calling this from both buttons, or more than
     * once, has no further effect.
     */
    fun dismissDialog() {
        if (dialog.isShowing) {
            dialog.cancel()
        }
    }

}

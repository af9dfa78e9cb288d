/*
 * Keeps a clear icon and a confirm button in step with whether the watched input holds any text.
 */
package app.album.home

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

/**
 * 给输入框设置监听器
 * @property clearIcon ImageView 清除图标
 * @property confirmButton TextView 确认按钮
 */
class SearchTextWatcher(private val clearIcon: AppCompatImageView, private val confirmButton: AppCompatTextView) :
    TextWatcher {
    /**
     * No work here; the interface requires it.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(content: CharSequence, start: Int, before: Int, count: Int) {
        // E.g. typing "a" shows the icon and enables the button; deleting back to empty hides and
        // disables them.
        if (content.isNotEmpty()) {
            clearIcon.visibility = View.VISIBLE
            confirmButton.isEnabled = true
        } else {
            clearIcon.visibility = View.GONE
            confirmButton.isEnabled = false
        }
    }

    override fun afterTextChanged(s: Editable) {

    }
}

package app.album.home

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

/**
 * 设置输入框清空监听
 * @property editText EditText 输入框
 * @property ivClear ImageView 清除图标
 */
class ClearTextListener(private val editText: AppCompatEditText, private val ivClear: AppCompatImageView) :
    View.OnClickListener {
    /**
     * Empties the field and hides the clear icon; setText(null) leaves empty text.
     */
    override fun onClick(v: View?) {
        editText.setText(null)
        ivClear.visibility = View.GONE
    }
}

/*
 * Handles the confirm button of the new-album dialog. It reads the typed name and opens the media
 * picker with it when the name is valid, or otherwise shows a toast. The keyboard is hidden and
 * the dialog dismissed on every click, valid or not.
 */
package app.album.home

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import gallery.photo.albums.collage.R
import kotlin.jvm.internal.Ref

/**
 * 新建相册按钮点击监听
 * @property owner AlbumFragment2
 * @property nameInput AppCompatEditText 相册命名输入框
 * @property etName 相册名称
 * @property dialog Dialog 输入Dialog
 */
class NewAlbumClickListener(
    private val owner: AlbumFragment2,
    private val nameInput: AppCompatEditText,
    private val etName: Ref.ObjectRef<String?>,
    private val dialog: Dialog
) : View.OnClickListener {

    companion object {
        private const val CGALLERY_MEDIA_PICK = "cgallery.intent.action.MEDIA-PICK"
    }

    override fun onClick(v: View?) {
        // The name is stored in the shared reference so the caller can read it after the click.
        etName.element = nameInput.text?.toString()
        // matches needs the whole string, so only blank names are refused: "  " fails, " a"
        // passes.
        if (!TextUtils.isEmpty(etName.element) && !etName.element!!.matches("^\\s{1,}".toRegex())) {
            val intent = Intent(owner.context, CGalleryPickerActivity::class.java)
            intent.action = CGALLERY_MEDIA_PICK
            intent.putExtra("key-new-album-name", etName.element)
            owner.startActivity(intent, null)
        } else {
            Toast.makeText(owner.context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show()
        }

        owner.context?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
        }

        dialog.dismiss()
    }

}

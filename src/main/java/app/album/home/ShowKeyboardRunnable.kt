package app.album.home

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

/**
 * Shows the soft keyboard for the album-name field once the dialog holding it is up.
 */
class ShowKeyboardRunnable(private val fragment: Fragment, private val editText: AppCompatEditText) : Runnable {
    override fun run() {
        val imm = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, 0)
    }
}

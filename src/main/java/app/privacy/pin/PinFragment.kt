package app.privacy.pin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.privacy.PageSpec
import app.security.prefs.PasswordStore
import gallery.photo.albums.collage.R

/**
 * The private-album PIN screen. In create mode the PIN is typed twice and stored; otherwise the
 * typed PIN must match the stored one. Either way the screen then closes.
 */
class PinFragment : Fragment() {

    var callback: PageSpec? = null
    private var firstEntry: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pin, container, false)
        val create = arguments?.getBoolean(ARGS_CREATE) ?: false
        val title: TextView = view.findViewById(R.id.tv_pin_title)
        val input: EditText = view.findViewById(R.id.et_pin)
        title.setText(if (create) R.string.home_pin_create else R.string.home_pin_enter)
        view.findViewById<Button>(R.id.btn_pin_ok).setOnClickListener {
            val pin = input.text.toString()
            input.text = null
            if (pin.length < 4) {
                title.setText(R.string.home_pin_short)
            } else if (!create) {
                if (pin == PasswordStore.getInstance(requireContext()).password) close()
                else title.setText(R.string.home_pin_wrong)
            } else if (firstEntry == null) {
                firstEntry = pin
                title.setText(R.string.home_pin_again)
            } else if (firstEntry == pin) {
                PasswordStore.getInstance(requireContext()).password = pin
                close()
            } else {
                firstEntry = null
                title.setText(R.string.home_pin_mismatch)
            }
        }
        return view
    }

    private fun close() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        private const val ARGS_CREATE = "args-pin-create"

        @JvmStatic
        fun newInstance(create: Boolean): PinFragment = PinFragment().apply {
            arguments = Bundle().apply { putBoolean(ARGS_CREATE, create) }
        }
    }
}

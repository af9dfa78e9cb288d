package app.pin.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.gallery.util.ThemeManager
import app.pin.PageSpec
import app.security.prefs.PasswordStore
import app.spec.ui.PageSpecHolder
import gallery.photo.albums.collage.R

/**
 * The private album's PIN screen. With create true it asks for a new 4-digit PIN twice and
 * stores it in PasswordStore; otherwise it checks the entered PIN against the stored one and
 * refuses a wrong one. When the PIN is right (or made) it tells its PageSpecHolder, if it sits in
 * one, and otherwise closes and lets its pinListener go on.
 */
class PinFragment : Fragment() {
    /** The screen that opened this one to make a PIN before moving items to private. */
    var pinListener: PageSpec? = null

    private var create = false
    /** The first entry while making a PIN; null until it is given. */
    private var firstEntry: String? = null
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var pinInput: EditText

    companion object {
        private const val ARG_CREATE = "args-create-pin"
        const val PIN_LENGTH = 4

        @JvmStatic
        fun newInstance(create: Boolean): PinFragment = PinFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_CREATE, create) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        create = arguments?.getBoolean(ARG_CREATE) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_private_pin, container, false)
        val dark = ThemeManager.getInstance(view.context).isDarkTheme
        view.setBackgroundResource(if (dark) R.color.dark_fragment_private_bg else R.color.fragment_private_bg)
        titleView = view.findViewById(R.id.pin_title)
        messageView = view.findViewById(R.id.pin_message)
        pinInput = view.findViewById(R.id.pin_input)
        titleView.setText(if (create) R.string.cgallery_pin_create else R.string.cgallery_pin_enter)
        view.findViewById<View>(R.id.pin_ok).setOnClickListener { onPinEntered(pinInput.text.toString()) }
        return view
    }

    private fun onPinEntered(pin: String) {
        pinInput.setText("")
        val store = PasswordStore.getInstance(requireContext())
        if (create && (pin.length != PIN_LENGTH || !pin.all { it.isDigit() })) {
            messageView.setText(R.string.cgallery_pin_create)
        } else if (create) {
            val first = firstEntry
            when {
                first == null -> {
                    firstEntry = pin
                    titleView.setText(R.string.cgallery_pin_confirm)
                    messageView.text = ""
                }
                first == pin -> {
                    store.password = pin
                    onPinPassed()
                }
                else -> {
                    firstEntry = null
                    titleView.setText(R.string.cgallery_pin_create)
                    messageView.setText(R.string.cgallery_pin_mismatch)
                }
            }
        } else if (pin == store.password) {
            onPinPassed()
        } else {
            messageView.setText(R.string.cgallery_pin_wrong)
        }
    }

    private fun onPinPassed() {
        val holder = parentFragment as? PageSpecHolder
        if (holder != null) {
            holder.onPinPassed()
        } else {
            parentFragmentManager.beginTransaction().remove(this).commitNow()
            pinListener?.moveSelected()
        }
    }
}

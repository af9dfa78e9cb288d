package app.spec.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.pin.ui.PinFragment
import app.security.prefs.PasswordStore
import app.spec.PageSpec
import gallery.photo.albums.collage.R

/**
 * Shows the PIN screen and, once the PIN is entered (or created, when none is stored yet), the
 * page of [pageSpec] in its place.
 */
class PageSpecHolder : Fragment() {
    var pageSpec: PageSpec? = null
    var isVerified = false
        private set

    companion object {
        private const val ARG_PIN_REQUIRED = "args-pin-required"
        private const val STATE_VERIFIED = "state-verified"

        /** pinRequired false shows the page straight away. */
        @JvmStatic
        fun newInstance(pinRequired: Boolean): PageSpecHolder = PageSpecHolder().apply {
            arguments = Bundle().apply { putBoolean(ARG_PIN_REQUIRED, pinRequired) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) isVerified = savedInstanceState.getBoolean(STATE_VERIFIED, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_VERIFIED, isVerified)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_page_spec_holder, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val spec = pageSpec ?: return
        val pinRequired = arguments?.getBoolean(ARG_PIN_REQUIRED, true) ?: true
        if (pinRequired && spec.isEnabled()) {
            val create = PasswordStore.getInstance(requireContext()).password == null
            childFragmentManager.beginTransaction()
                .replace(R.id.page_spec_container, PinFragment.newInstance(create), PinFragment::class.simpleName)
                .commit()
        } else {
            onPinPassed()
        }
    }

    /** Called by the PIN screen once the PIN is right; the page takes its place. */
    fun onPinPassed() {
        isVerified = true
        val spec = pageSpec ?: return
        childFragmentManager.beginTransaction()
            .replace(R.id.page_spec_container, spec.createFragment())
            .commitNow()
    }
}

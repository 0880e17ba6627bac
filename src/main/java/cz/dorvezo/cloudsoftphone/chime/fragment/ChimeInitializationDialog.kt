package cz.dorvezo.cloudsoftphone.chime.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.cloudsoftphone.chime.handler.ChimeMeetingHandler
import cz.dorvezo.cloudsoftphone.chime.interfaces.MeetingActionInterface
import cz.dorvezo.cloudsoftphone.chime.utils.saveChimeAccount
import cz.dorvezo.cloudsoftphone.databinding.ChimeInitializationBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

/**
 * Covers the meetings screen while the user's meetings account is loaded for the first time. Once
 * the account is stored, the parent is asked to close this overlay; a failure shows the service's
 * message, or a generic one, with a retry button.
 */
class ChimeInitializationDialog : Fragment(), WithParentInterfaceMixin<MeetingActionInterface> {

    override val parentType: KClass<MeetingActionInterface> = MeetingActionInterface::class

    private var binding: ChimeInitializationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ChimeInitializationBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.retryView.setOnClickListener { loadAccount() }
        // The overlay takes all touches, so the screen below cannot be used meanwhile.
        binding.root.isClickable = true
        loadAccount()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun loadAccount() {
        showLoading(true, null)
        ChimeMeetingHandler.getInstance().getAccount { account, info ->
            AndroidUtil.handler.post {
                if (info.success) {
                    saveChimeAccount(account)
                    if (isAdded) {
                        getParentInterface()?.onCancelClicked()
                    }
                } else {
                    showLoading(false, info.message)
                }
            }
        }
    }

    private fun showLoading(loading: Boolean, error: String?) {
        val binding = binding ?: return
        binding.progressView.visibility = if (loading) View.VISIBLE else View.GONE
        binding.retryView.visibility = if (loading) View.GONE else View.VISIBLE
        if (loading) {
            binding.messageView.setText(R.string.chime_meeting_initializing)
        } else if (!error.isNullOrEmpty()) {
            binding.messageView.text = error
        } else {
            binding.messageView.setText(R.string.chime_meeting_initialization_failed)
        }
    }
}

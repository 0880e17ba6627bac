/*
 * Shows a fixed HTML info text as a wizard step that is always shown and always accepts agreement.
 */
package cz.dorvezo.wizard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.HtmlCompat

import cz.dorvezo.gui.databinding.WizardCustomInfoFragmentBinding
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.wizard.fragment.WizardFragment

/** Displays an HTML info text using the `initial_wizard_custom_1_text` string resource. */
internal class CustomInfoFragment : WizardFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached to the container because the fragment framework adds the
        // returned root itself.
        val binding = WizardCustomInfoFragmentBinding.inflate(inflater, container, false)
        // Flag 0 parses in legacy mode, so block elements are separated by blank lines.
        binding.customInfoText.text =
            HtmlCompat.fromHtml(getString(R.string.initial_wizard_custom_1_text), 0)
        return binding.root
    }

    override fun getHiveID(): String {
        return "custom_info"
    }

    override fun onAgree(context: Context): Boolean {
        return true
    }

    override fun shouldBeShown(context: Context): Boolean {
        return true
    }
}

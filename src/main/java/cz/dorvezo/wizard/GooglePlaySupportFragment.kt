/*
 * Adds a wizard step that appears only when Google Play services are reported unavailable. It
 * names the installed app in its message and offers a single Exit action. onCreateView stores the
 * progress bar and image views. onAgree then swaps them to show loading and asks the Necromancer
 * service to shut the application down, so onCreateView must run before onAgree.
 */
package cz.dorvezo.wizard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.WizardGooglePlayFragmentBinding
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.isGooglePlayServicesAvailable
import cz.dorvezo.wizard.fragment.WizardFragment

class GooglePlaySupportFragment : WizardFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        listener.setNextButtonEnabled(true)
        val binding = WizardGooglePlayFragmentBinding.inflate(inflater, container, false)
        // The label is loaded through the package manager, so the message shows the app's
        // displayed name rather than a fixed string.
        binding.description.text = context.getString(
            R.string.wizard_google_play_message,
            context.applicationInfo.loadLabel(context.packageManager)
        )
        progressBar = binding.progressBar
        imageView = binding.image
        return binding.root
    }

    /**
     * Both views are assigned in onCreateView; reaching onAgree before the view is created would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var progressBar: ProgressBar
    private lateinit var imageView: ImageView

    override fun shouldBeShown(context: Context): Boolean =
        !isGooglePlayServicesAvailable()

    /**
     * The button reads Exit because agreeing here ends the application rather than advancing the
     * wizard.
     */
    override fun getNextButtonText(context: Context): String =
        context.getString(R.string.exit)

    override fun onAgree(context: Context): Boolean {
        // Disable button and show loading indicator
        listener.setNextButtonEnabled(false)
        progressBar.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        Embryo.getService(Necromancer::class.java).shutdownApplication()
        return false
    }

    override fun getHiveID(): String = "google_play"
}

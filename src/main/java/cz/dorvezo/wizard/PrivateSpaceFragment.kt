/*
 * Adds a wizard step warning that the app runs inside a private space, shown only on API level 35
 * or higher. The title, text and image are passed through an arguments bundle filled at
 * construction.
 */
package cz.dorvezo.wizard

import android.content.Context
import android.os.Build
import android.os.Bundle

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.R
import cz.dorvezo.util.isAppInPrivateSpace
import cz.dorvezo.wizard.fragment.WizardFragment

class PrivateSpaceFragment : WizardFragment() {
    init {
        // The title and image go in as resource IDs, while the text is resolved to a string
        // immediately from the application context.
        arguments = Bundle().apply {
            putInt("title", R.string.wizard_private_space_title)
            putString("text", AndroidUtil.getContext().getString(R.string.wizard_private_space_description))
            putInt("image", cz.dorvezo.gui.softphone.R.drawable.ic_privacy_warning_24px)
        }
    }

    // A failing check is treated as running in a private space
    override fun shouldBeShown(context: Context): Boolean =
        Build.VERSION.SDK_INT >= 35 && runCatching { context.isAppInPrivateSpace() }.getOrDefault(true)

    override fun getHiveID(): String? = "private_space"

    override fun onAgree(context: Context): Boolean = true
}

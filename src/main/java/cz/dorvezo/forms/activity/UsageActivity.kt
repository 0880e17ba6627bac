package cz.dorvezo.forms.activity

import android.view.View
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Usage
import cz.dorvezo.gui.databinding.UsageBinding
import javax.inject.Inject

/**
 * Shows the call count and talk time summary laid out in `usage.xml`.
 */
class UsageActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<Usage>(themeRepository) {

    private lateinit var binding: UsageBinding

    override fun createContent(): View {
        binding = UsageBinding.inflate(layoutInflater)
        return binding.root
    }
}

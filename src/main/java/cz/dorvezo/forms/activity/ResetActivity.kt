package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.android.routes.forms.Logout
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.cloudsoftphone.databinding.ResetActivityLayoutBinding
import cz.dorvezo.reset.Necromancer
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.reset.Terminator
import cz.dorvezo.startup.Embryo
import javax.inject.Inject

/**
 * Asks the user to confirm a reset or logout of the application, as chosen by
 * [Reset.resetKind], and starts it. Without [Reset.askQuestions] the action starts at once.
 */
class ResetActivity @Inject constructor(
    themeRepository: ThemeRepository
) : ResetScreen<Reset>(themeRepository) {
    override fun reset(route: Reset) = route
}

/**
 * The [Logout] route: the reset screen for a [Reset] of kind Logout, which offers the logout only.
 */
class LogoutActivity(themeRepository: ThemeRepository) : ResetScreen<Logout>(themeRepository) {
    override fun reset(route: Logout) = Reset(route.label, Reset.ResetKind.Logout)
}

/**
 * The reset screen of a form route, shown for the [Reset] that [reset] gives for the route.
 */
abstract class ResetScreen<T : Form>(themeRepository: ThemeRepository) : FormScreen<T>(themeRepository) {

    private lateinit var binding: ResetActivityLayoutBinding

    protected abstract fun reset(route: T): Reset

    override fun onCreate(routeData: T, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = ResetActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val reset = reset(routeData)
        val kind = reset.resetKind
        binding.resetActivityResetButton.visibility =
            if (kind == Reset.ResetKind.Logout) View.GONE else View.VISIBLE
        binding.resetActivityLogOutButton.visibility =
            if (kind == Reset.ResetKind.Logout || kind == Reset.ResetKind.Either) View.VISIBLE else View.GONE
        binding.resetActivitySpinner.visibility = View.GONE

        binding.resetActivityResetButton.setOnClickListener {
            if (kind == Reset.ResetKind.SystemSettingsFullWipe) wipe() else start(ResetMode.Reset)
        }
        binding.resetActivityLogOutButton.setOnClickListener { start(ResetMode.Logout) }
        binding.resetActivityCancelButton.setOnClickListener { finishWithoutResult() }

        if (!reset.askQuestions && savedInstanceState == null) {
            when (kind) {
                Reset.ResetKind.Reset, Reset.ResetKind.Either -> start(ResetMode.Reset)
                Reset.ResetKind.Logout -> start(ResetMode.Logout)
                Reset.ResetKind.SystemSettingsFullWipe -> wipe()
            }
        }
    }

    private fun showProgress() {
        binding.resetActivitySpinner.visibility = View.VISIBLE
        binding.resetActivityResetButton.isEnabled = false
        binding.resetActivityLogOutButton.isEnabled = false
        binding.resetActivityCancelButton.isEnabled = false
    }

    private fun start(mode: ResetMode) {
        showProgress()
        Embryo.getService(Necromancer::class.java).resetApplication(
            ResetConfig.Builder(mode)
                .setUserAction(true)
                .setRestart(true)
                .setShowUi(false) // this screen is the reset UI: the reset runs now
                .build()
        )
    }

    /**
     * Clears all application data, as the system settings "clear storage" does.
     */
    private fun wipe() {
        showProgress()
        Embryo.getService(Terminator::class.java).clearApplicationUserData()
    }
}

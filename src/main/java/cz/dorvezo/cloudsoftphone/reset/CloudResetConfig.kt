package cz.dorvezo.cloudsoftphone.reset

import cz.dorvezo.deeplink.entity.ThemedCloudAccount
import cz.dorvezo.reset.ResetConfig
import cz.dorvezo.reset.ResetMode

/**
 * Cloud-specific reset configuration.
 *
 * Extends base ResetConfig to include Cloud-specific parameters like account information.
 * Always uses completeReset = true.
 */
class CloudResetConfig private constructor(
    mode: ResetMode,
    userAction: Boolean,
    showUi: Boolean,
    /**
     * Optional Cloud account to switch to or restart with.
     */
    val cloudAccount: ThemedCloudAccount?,
) : ResetConfig(mode, userAction, restart = true, showUi) {

    /**
     * completeReset is not copied because the constructor always fixes it to true.
     */
    override fun asBuilder(): Builder =
        Builder(mode).apply {
            setUserAction(userAction)
            setCloudAccount(cloudAccount)
            setShowUi(showUi)
        }

    /**
     * Builder for CloudResetConfig.
     */
    class Builder(mode: ResetMode) : ResetConfig.Builder(mode) {
        /**
         * Null by default, which means a plain restart with no account switch.
         */
        private var cloudAccount: ThemedCloudAccount? = null

        /**
         * Sets the optional Cloud account.
         */
        fun setCloudAccount(account: ThemedCloudAccount?): Builder = apply {
            cloudAccount = account
        }

        /**
         * completeReset is never taken from the builder; the constructor hardcodes true.
         */
        override fun build() =
            CloudResetConfig(mode, userAction, showUi, cloudAccount)
    }
}

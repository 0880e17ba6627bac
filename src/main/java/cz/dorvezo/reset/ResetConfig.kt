package cz.dorvezo.reset

/**
 * Configuration for application reset.
 *
 * @property mode reset/logout mode
 * @property userAction user-initiated logout/reset flow
 * @property restart restart application after reset
 * @property showUi show ui during reset
 */
open class ResetConfig protected constructor(
    val mode: ResetMode,
    val userAction: Boolean,
    val restart: Boolean,
    val showUi: Boolean,
) {
    /**
     * Every flag defaults to false, so an option left unset means no user action, no restart and
     * no UI.
     */
    open class Builder(
        protected val mode: ResetMode,
    ) {
        protected var userAction: Boolean = false
        protected var restart: Boolean = false
        protected var showUi: Boolean = false

        /**
         * Declares the reset is initiated by the user.
         *
         * @param value if true, the reset is initiated by the user
         */
        fun setUserAction(value: Boolean) = apply { userAction = value }

        /**
         * Declares the application should be restarted after reset.
         *
         * @param value if true, the application should be restarted
         */
        fun setRestart(value: Boolean) = apply { restart = value }

        /**
         * Declares the reset flow should show a ui.
         *
         * @param value if true, the reset flow should show a ui
         */
        @JvmName("setShowUi_2")
        fun setShowUi(value: Boolean) = apply { showUi = value }

        /**
         * The constructor is protected, so outside subclasses a config is built here, and subclass
         * builders can override this method.
         */
        open fun build() = ResetConfig(mode, userAction, restart, showUi)
    }

    /**
     * Copies all four fields, so asBuilder().build() yields a config with equal values; subclasses
     * with extra fields must override this to keep them.
     */
    open fun asBuilder(): Builder = Builder(mode).setUserAction(userAction).setRestart(restart).setShowUi(showUi)
}

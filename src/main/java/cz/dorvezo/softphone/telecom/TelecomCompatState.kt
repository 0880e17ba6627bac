package cz.dorvezo.softphone.telecom

/**
 * Describes two majors states - either system state or compatibility state that may occur
 */
sealed interface TelecomCompatState {

    /**
     * Support records how far the new system strategy is confirmed to work on this device.
     */
    data class System(
        val support: Support,
    ) : TelecomCompatState {

        /**
         * Poor and UserPreferred can both describe a system where the strategy fails, and
         * UserPreferred records that the user chose it anyway.
         */
        enum class Support {
            /**
             * We have confirmation that this system is stable with the new system strategy.
             */
            Stable,

            /**
             * We do not have confirmation that this system is stable with the new system strategy.
             *
             * Likely the first time run and we do not have confirmation from previous successful or failing test.
             */
            Unstable,

            /**
             * The new system strategy is not working on this system and cannot be used.
             */
            Poor,

            /**
             * User explicitly asked to be able to use the setting even though it is Poor
             */
            UserPreferred,
        }
    }

    /**
     * Describes state when an auto-compat switch occurred.
     *
     * This is a transient state in the sense that after this state occurred, the system tries
     * setting up calls again, and if the call is met by either success or explicit failure, the
     * state switches to compat.
     */
    data class Compat(
        /**
         * Defines whether the scope of compat is `CurrentCall` or `AllCalls` to avoid using
         * Telecom API at all.
         */
        val scope: Scope
    ) : TelecomCompatState {
        /**
         * CurrentCall means the next call goes back to system call management. AllCalls keeps
         * compat management for every call.
         */
        enum class Scope {
            /**
             * Compat call management will be used for all calls.
             */
            AllCalls,

            /**
             * Compat call management will only be used for the current call with the intention
             * of returning to system call management for the next call.
             */
            CurrentCall,
        }
    }
}

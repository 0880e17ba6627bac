/*
 * Models smart-link actions as a tree of serializable Kotlin types: a sealed Action interface
 * whose data-class implementations each carry one kind of request, some with nested sealed
 * targets, options and enums. Every constructor and getter carries the JNI annotation, and each
 * getter gets an explicit JVM name of the form get_<property>, so its method name is fixed
 * independently of Kotlin's default getter naming. With kotlinx.serialization, each sealed
 * interface is handled polymorphically, so a decoded value is always one of its declared
 * implementations. No logic or shared state lives here; only the collections held inside these
 * values can change after construction.
 */
package cz.dorvezo.libsoftphone.data

import cz.dorvezo.ali.JNI
import kotlinx.serialization.Serializable

/**
 * The object holds no state and only groups the types, which are reached as SmartLink.X.
 */
object SmartLink {

    /**
     * Sealed, so the set of actions is fixed to the implementations below; a when over Action can
     * be exhaustive and must gain a branch whenever an action is added.
     */
    @JNI
    @Serializable
    sealed interface Action

    // --------- FUNCTION ACTION ---------------
    @Serializable
    data class FunctionAction @JNI constructor(
            @get:JNI @get:JvmName("get_id")
            val id : String,
            @get:JNI @get:JvmName("get_parameters")
            val parameters : HashMap<String, String>
    ) : Action
    // --------- END OF: FUNCTION ACTION -------



    // --------- BALANCE UPDATE ACTION ---------
    @Serializable
    data class BalanceUpdateAction @JNI constructor(
            @get:JNI @get:JvmName("get_accounts")
            val accounts : ArrayList<String>?
    ) : Action
    // --------- END OF: BALANCE UPDATE ACTION -



    // --------- QUIT ACTION -------------------
    @Serializable
    data class QuitAction @JNI constructor(
            @get:JNI @get:JvmName("get_mode")
            val mode: QuitMode
    ) : Action {
        /**
         * Enums are serialized by constant name, so renaming Soft, Force or Restart changes which
         * input decodes.
         */
        @JNI
        enum class QuitMode {
            Soft,
            Force,
            Restart,
        }
    }
    // --------- END OF: QUIT ACTION -----------



    // --------- NAVIGATION ACTION -------------
    @Serializable
    data class NavigateAction @JNI constructor(
            @get:JNI @get:JvmName("get_target")
            val target: Target
    ) : Action {

        /**
         * A target is exactly one of SettingsNavigation, TabNavigation or ExternalNavigation.
         */
        @JNI
        @Serializable
        sealed interface Target

        @Serializable
        data class SettingsNavigation @JNI constructor(
                @get:JNI @get:JvmName("get_path")
                val path: String
        ) : Target

        /**
         * Both fields are nullable, so either tabId or options may be null independently of the
         * other.
         */
        @Serializable
        data class TabNavigation @JNI constructor(
                @get:JNI @get:JvmName("get_tabId")
                val tabId: String?,
                @get:JNI @get:JvmName("get_options")
                val options: Options?
        ) : Target {
            @JNI
            @Serializable
            sealed interface Options

            /**
             * The input and pressButton fields are independent: both, one or neither may be set.
             */
            @Serializable
            data class KeypadOptions @JNI constructor(
                    @get:JNI @get:JvmName("get_input")
                    val input: KeypadInput?,
                    @get:JNI @get:JvmName("get_pressButton")
                    val pressButton: KeypadButton?
            ) : Options {
                @JNI
                enum class InputMode {
                    Append, Replace
                }

                @JNI
                enum class KeypadButton {
                    Backspace, Call, GSM, VoiceMail
                }

                /**
                 * Not an Options subtype, so it appears only as the input field of KeypadOptions;
                 * text and mode are both non-null here.
                 */
                @Serializable
                data class KeypadInput @JNI constructor(
                        @get:JNI @get:JvmName("get_text")
                        val text: String,
                        @get:JNI @get:JvmName("get_mode")
                        val mode: InputMode
                )
            }

            /**
             * Unlike relative, reload and reset are plain Booleans, so they can never be null.
             */
            @Serializable
            data class BrowserOptions @JNI constructor(
                    @get:JNI @get:JvmName("get_relative")
                    val relative: String?,
                    @get:JNI @get:JvmName("get_reload")
                    val reload: Boolean,
                    @get:JNI @get:JvmName("get_reset")
                    val reset: Boolean
            ) : Options
        }

        @Serializable
        data class ExternalNavigation @JNI constructor(
                @get:JNI @get:JvmName("get_target")
                val target: ExternalTarget
        ) : Target {
            @JNI
            enum class ExternalTarget {
                Recordings, Logs
            }
        }
    }
    // --------- END OF: NAVIGATION ACTION -----



    // --------- PROVISION ACTION --------------
    @Serializable
    data class ProvisionAction @JNI constructor(
            @get:JNI @get:JvmName("get_username")
            val username: String?,
            @get:JNI @get:JvmName("get_password")
            val password: String?,
            @get:JNI @get:JvmName("get_cloudId")
            val cloudId: String?,
            @get:JNI @get:JvmName("get_resetMode")
            val resetMode: ResetMode?,
            @get:JNI @get:JvmName("get_extras")
            val extras: String?,
            @get:JNI @get:JvmName("get_forced")
            val forced: Boolean?,
    ) : Action {
        /**
         * Used through a nullable field, so a ProvisionAction may carry Reset, Logout or no reset
         * mode at all; likewise forced has three states: true, false or null.
         */
        @JNI
        @Serializable
        enum class ResetMode {
            Reset,
            Logout
        }
    }
    // --------- END OF: PROVISION ACTION ------



    // --------- REPROVISION ACTION ------------
    @Serializable
    data class ReprovisionAction @JNI constructor(
            @get:JNI @get:JvmName("get_only")
            val only: HashSet<Only>?,
            @get:JNI @get:JvmName("get_resetCache")
            val resetCache: Boolean?,
            @get:JNI @get:JvmName("get_accounts")
            val accounts: ArrayList<String?>?
    ) : Action {
        /**
         * Held in a HashSet, so repeated values collapse: decoding [Theme, Theme] yields one
         * element. The accounts list and each of its entries may be null.
         */
        @JNI
        @Serializable
        enum class Only {
            Provisioning,
            Theme,
            ExtProv,
            GlobalExtProv
        }
    }
    // --------- END OF: REPROVISION ACTION ----
}

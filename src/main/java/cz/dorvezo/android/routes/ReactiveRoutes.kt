/*
 * Groups the app's serializable navigation destinations as nested objects and classes, each
 * implementing Routes. Destinations that return a value expose a NavigationResultContract. The
 * contract pairs the route class with its result class, so a caller can navigate there and get
 * back a typed result. Login nests its own sealed subroutes, including error dialogs that share
 * one contract. Initial wraps a NextScreen that resolves to another route through legacyRoute.
 */
package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.serialization.Serializable

object ReactiveRoutes {
    @Serializable
    data class DialActionPicker(val request: PersonDetailsRequest): Routes {
        companion object {
            /**
             * The picker hands back the chosen DialAction as its result.
             */
            val contract = NavigationResultContract(DialActionPicker::class.java, DialAction::class.java)
        }
    }
    @Serializable
    data object Forms : Routes
    @Serializable
    data object ContactsSearch : Routes
    @Serializable
    data class PersonDetails(val request: PersonDetailsRequest): Routes
    @Serializable
    data object DeviceCapabilityChecks : Routes
    @Serializable
    data class QuickDialEdit(val quickDialId: String? = null) : Routes
    @Serializable
    sealed interface Login : Routes {
        @Serializable
        data object UsernamePassword : Login
        @Serializable
        data object Host : Login
        @Serializable
        data object Web : Login
        @Serializable
        data object Phone : Login
        @Serializable
        data class PassCode(val phoneNumber: PhoneNumber) : Login
        @Serializable
        sealed interface ErrorDialog : Login {
            @Serializable
            class CertificateError(val hostname: String, val hash: String) : ErrorDialog
            @Serializable
            class Generic(val message: TranslationRequest) : ErrorDialog
            @Serializable
            class Network(val message: TranslationRequest) : ErrorDialog
            companion object {
                /**
                 * Declared on ErrorDialog, so all three dialog variants share one contract
                 * returning ErrorDialogResult.
                 */
                val contract = NavigationResultContract(ErrorDialog::class.java, ErrorDialogResult::class.java)
            }
        }
    }
    @Serializable
    data class Initial(val next: NextScreen) : Routes {
        @Serializable
        sealed interface NextScreen {
            /**
             * Each next screen supplies a Routes value here. Login defaults to a fresh
             * UsernamePasswordLogin, and Wizard builds a new WelcomeWizard on every read.
             */
            val legacyRoute: Routes
            @Serializable
            data class Login(override val legacyRoute: RegistrationRoutes = RegistrationRoutes.UsernamePasswordLogin()) : NextScreen
            @Serializable
            data object Wizard : NextScreen {
                override val legacyRoute: Routes
                    get() = WelcomeWizard()
            }
        }
    }
    @Serializable
    data object HandleLogFileDialog : Routes
    @Serializable
    data class AccountPicker(val filter: AccountsFilter, val defaultSelect: String?): Routes {
        companion object {
            /**
             * The chosen account comes back as a String.
             */
            val contract = NavigationResultContract(AccountPicker::class.java, String::class.java)
        }
    }
    @Serializable
    data class ContactPicker(val contactsWithPhoneNumbersOnly: Boolean = true) : Routes {
        companion object {
            val contract = NavigationResultContract(ContactPicker::class.java, ContactPickerResult::class.java)
        }
    }
    @Serializable
    data object QrScanner : Routes {
        /**
         * As a data object this has no companion, so Contract sits on the object itself yet is
         * still read as QrScanner.contract.
         */
        val contract = NavigationResultContract(QrScanner::class.java, String::class.java)
    }
    @Serializable
    data object WizardSetup : Routes
    @Serializable
    data object Home : Routes
    @Serializable
    data class CallRecordingPlayerDialog(val callLogEntryId: Long): Routes
}

/*
 * Turns each permission from the repository's AndroidPermission into a value the setup wizard can
 * display. The ids, priority and grant status are copied from the source permission. The icon,
 * name, description and request type come from per-variant defaults. The companion maps both ways:
 * from(AndroidPermission) builds the matching variant, or null for kinds the wizard does not
 * cover, and from(WizardPermission) gives back the repository class, so a wizard entry can be
 * matched to its source again. isGranted and isDeniedPermanently depend only on status.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.data

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission.Status
import cz.dorvezo.android.reactive.softphone.repository.permissions.IntentPermission
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlin.reflect.KClass

/**
 * Because this interface is sealed, the when in from(WizardPermission) can be exhaustive without
 * an else branch. Adding a variant forces that mapping to be updated, and the variant should also
 * get a branch in from(AndroidPermission), or it will never be created.
 */
sealed interface WizardPermission {

    /**
     * These are the permission identifier strings copied from the repository permission. Alarm and
     * BatteryOptimization are always built with an empty set by from(AndroidPermission), whatever
     * the source holds.
     */
    val ids: Set<String>
    /**
     * Built by the private from(AndroidPermission.Priority). It keeps the repository weight and
     * adds a translated label.
     */
    val priority: Priority
    val status: Status

    val icon: AssetRequest
    val name: TranslationRequest
    val description: TranslationRequest
    /**
     * Says how the wizard asks for the permission: Runtime for the plain runtime dialog, or
     * Intent, which carries extra text to show before sending the user elsewhere.
     */
    val type: Type

    data class Phone(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_phone),
        override val name: TranslationRequest = TextKey.phone.build(),
        override val description: TranslationRequest = TextKey.form_permissions_phone_description.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    data class Microphone(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_mic),
        override val name: TranslationRequest = TextKey.microphone.build(),
        override val description: TranslationRequest = TextKey.form_permissions_microphone_description.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    data class Contacts(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_contacts),
        override val name: TranslationRequest = TextKey.contacts_label.build(),
        override val description: TranslationRequest = TextKey.wizard_contacts_description.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    data class Calendar(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_calendar),
        override val name: TranslationRequest = TextKey.calendar.build(),
        override val description: TranslationRequest = TextKey.wizard_contacts_description.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    data class Bluetooth(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_bluetooth),
        override val name: TranslationRequest = TextKey.bluetooth.build(),
        override val description: TranslationRequest = TextKey.form_permissions_bluetooth_description.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    data class Location(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_location),
        override val name: TranslationRequest = TextKey.location.build(),
        override val description: TranslationRequest = TextKey.grant_location_permission_reg_policy_required.build(),
        override val type: Type = Type.Runtime,
    ) : WizardPermission

    /**
     * Unlike the runtime variants, the default type is Intent. Its dialog text uses a different
     * key from the list description.
     */
    data class Alarm(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_alarm),
        override val name: TranslationRequest = TextKey.alarm_label.build(),
        override val description: TranslationRequest = TextKey.form_permissions_alarm_description.build(),
        override val type: Type = Type.Intent(
            description = TextKey.alarm_permission_dialog_description.build()
        ),
    ) : WizardPermission

    /**
     * The default description and the Intent dialog text both use the
     * wizard_ignore_battery_optimizations key, so the same text appears in the list and in the
     * dialog.
     */
    data class BatteryOptimization(
        override val ids: Set<String>,
        override val priority: Priority,
        override val status: Status,
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_battery),
        override val name: TranslationRequest = TextKey.battery_optimization_label.build(),
        override val description: TranslationRequest = TextKey.wizard_ignore_battery_optimizations.build(),
        override val type: Type = Type.Intent(
            description = TextKey.wizard_ignore_battery_optimizations.build()
        ),
    ) : WizardPermission

    /**
     * This interface is not sealed, so code that switches on it needs an else branch. Every shown
     * implementation takes weight straight from AndroidPermission.Priority.weight and only adds a
     * label that defaults to a fixed translation key.
     */
    interface Priority {
        val weight: Int
        val label: TranslationRequest

        data class Optional(
            override val weight: Int,
            override val label: TranslationRequest = TextKey.optional.build()
        ) : Priority

        data class Unavailable(
            override val weight: Int,
            override val label: TranslationRequest = TextKey.unavailable.build()
        ) : Priority

        data class Recommended(
            override val weight: Int,
            override val label: TranslationRequest = TextKey.recommended_label.build()
        ) : Priority

        data class Required(
            override val weight: Int,
            override val label: TranslationRequest = TextKey.required.build()
        ) : Priority
    }

    /**
     * A sealed interface with exactly two cases, so a when over Type can be exhaustive. Runtime
     * holds no data, while Intent holds the text for its dialog.
     */
    sealed interface Type {
        data object Runtime : Type

        data class Intent(
            val description: TranslationRequest,
        ) : Type
    }

    /**
     * True only for Status.Granted. Every other status, including permanent denial, yields false.
     */
    val isGranted: Boolean
        get() = status == Status.Granted

    /**
     * True only for Status.DeniedPermanently. This is separate from isGranted, so a status can
     * make both properties false.
     */
    val isDeniedPermanently: Boolean
        get() = status == Status.DeniedPermanently

    companion object {
        /**
         * The branch is chosen by the concrete subtype of permission. Ids, status and the
         * converted priority pass through, and the rest takes the variant's defaults. Any
         * AndroidPermission subtype not listed falls to else and returns null, so callers building
         * a list need to drop nulls. For example, IntentPermission.Alarm becomes Alarm with empty
         * ids and an Intent type.
         */
        fun from(permission: AndroidPermission): WizardPermission? {
            return when (permission) {
                is RuntimePermission.Microphone -> Microphone(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is RuntimePermission.Phone -> Phone(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is RuntimePermission.Contacts -> Contacts(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is RuntimePermission.Calendar -> Calendar(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is IntentPermission.Alarm -> Alarm(
                    ids = emptySet(),
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is RuntimePermission.Location -> Location(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is RuntimePermission.Bluetooth -> Bluetooth(
                    ids = permission.ids,
                    priority = from(permission.priority),
                    status = permission.status,
                )

                is IntentPermission.IgnoreBatteryOptimization -> BatteryOptimization(
                    ids = emptySet(),
                    priority = from(permission.priority),
                    status = permission.status,
                )

                else -> null
            }
        }

        /**
         * This is the inverse of the mapping above: each variant gives back the KClass of the
         * repository type it was built from. It returns a class rather than an instance, because a
         * wizard entry holds no reference to its source object. Callers can compare it with a
         * repository permission's ::class to find the matching one.
         */
        fun from(permission: WizardPermission): KClass<out AndroidPermission> = when (permission) {
            is Microphone -> RuntimePermission.Microphone::class
            is Phone -> RuntimePermission.Phone::class
            is Contacts -> RuntimePermission.Contacts::class
            is Calendar -> RuntimePermission.Calendar::class
            is Alarm -> IntentPermission.Alarm::class
            is Location -> RuntimePermission.Location::class
            is Bluetooth -> RuntimePermission.Bluetooth::class
            is BatteryOptimization -> IntentPermission.IgnoreBatteryOptimization::class
        }

        /**
         * This private overload is picked over the public ones by its parameter type. Because the
         * when has no else branch, it must cover every AndroidPermission.Priority case; a new case
         * there stops compilation until it is mapped here.
         */
        private fun from(priority: AndroidPermission.Priority): WizardPermission.Priority {
            return when (priority) {
                // The weight is read from the matched priority, so ordering by weight matches the
                // repository. For example, if Optional had weight 1, the result would be
                // Optional(1) with the optional label.
                AndroidPermission.Priority.Optional -> WizardPermission.Priority.Optional(priority.weight)
                AndroidPermission.Priority.Recommended -> WizardPermission.Priority.Recommended(priority.weight)
                AndroidPermission.Priority.Required -> WizardPermission.Priority.Required(priority.weight)
                AndroidPermission.Priority.Unavailable -> WizardPermission.Priority.Unavailable(priority.weight)
            }
        }
    }
}

/*
 * Defines typed preference keys, each made by createKey from a storage name and a kotlinx
 * serializer for its value type.
 */
package cz.dorvezo.libsoftphone.preferences

import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.createKey

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Definition of Key parameters.
 */
open class PreferenceKeys protected constructor() {
    /**
     * The companion extends the class, so keys are reachable as PreferenceKeys.incomingCallsMode,
     * and the protected constructor lets subclasses inherit these keys.
     */
    companion object : PreferenceKeys()

    val propMonEndpoint: Key<String?> = createKey("propMonEndpoint", String.serializer().nullable)

    val speakerOnDisplayDown: Key<Boolean> = createKey("speakerOnDisplayDown", Boolean.serializer())

    val proximitySensorLock: Key<Boolean> = createKey("proximitySensorLock", Boolean.serializer())

    val autoSpeakerOnTablet: Key<Boolean> = createKey("autoSpeakerOnTablet", Boolean.serializer())

    val ringerSettingOverride: Key<RingerSetting> = createKey("ringerSettingOverride", RingerSetting.serializer())

    val defaultTelecomStrategy: Key<TelecomStrategyKind> = createKey("defaultTelecomStrategy", TelecomStrategyKind.serializer())

    /**
     * Stored under the short name icm rather than the property name.
     */
    val incomingCallsMode: Key<IncomingCallsMode> = createKey("icm", IncomingCallsMode.serializer())
}

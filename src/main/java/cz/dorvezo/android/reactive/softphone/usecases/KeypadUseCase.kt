/*
 * Turns the keypad data and the keypad tab settings from the repositories into flows the keypad
 * screen reads. Keypad data comes as one KeypadInfo per emission and is mapped two ways: into a
 * KeypadTheme (background plus per-key colours or custom assets) and into per-key labels and
 * actions. Both go through the same key and state mappings, so theme and content use matching
 * keys. Tab settings are looked up by configId through the home screen config repository and
 * exposed as separate flows.
 */
package cz.dorvezo.android.reactive.softphone.usecases

import cz.dorvezo.android.reactive.softphone.compat.ColorCompat
import cz.dorvezo.android.reactive.softphone.repository.HomescreenConfigRepository
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyAction
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyInfo
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyState
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyType
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeypadInfo
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.ThemeAsset
import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs.HomescreenKeypadTab
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme.KeyAppearance
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme.KeyAppearance.Custom
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadTheme.KeyAppearance.Standard
import cz.dorvezo.android.reactive.softphone.screen.home.keypad.data.KeypadViewData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class KeypadUseCase(
    private val configId: String,
    private val keypadRepository: KeypadRepository,
    private val homescreenConfigRepository: HomescreenConfigRepository
) {

    /**
     * Each KeypadInfo emission is rebuilt into a complete new KeypadTheme; nothing is cached
     * between emissions.
     */
    val theme: Flow<KeypadTheme>
        get() =
            keypadRepository.keypadInfo.map { info ->
                toTheme(info)
            }

    /**
     * Uses the same KeypadInfo emissions as theme, keeping only each key's heading, subheading and
     * action.
     */
    val keysContent: Flow<Map<KeypadViewData.Key, KeyContent>>
        get() =
            keypadRepository.keypadInfo.map { info ->
                toContent(info)
            }

    /**
     * combine waits until all three settings have emitted once, then emits a new DisplayConfig
     * whenever any one of them changes.
     */
    val displayConfig: Flow<DisplayConfig>
        get() =
            flatMapTabConfig { config ->
                combine(
                    config.showGSMButton,
                    config.t9ContactsSearch,
                    config.voiceMailButtonAlwaysVisible,
                ) { showGSMButton, showT9ContactsSearch, voiceMailButtonAlwaysVisible ->
                    DisplayConfig(
                        showGSMButton,
                        showT9ContactsSearch,
                        voiceMailButtonAlwaysVisible,
                    )
                }
            }

    /**
     * This and the two flows below pass a single tab setting through unchanged.
     */
    val allowEditNumber: Flow<HomescreenKeypadTab.AllowEditKeypadNumber>
        get() =
            flatMapTabConfig { config ->
                config.allowEditNumber
            }

    val playKeyTones: Flow<Boolean>
        get() =
            flatMapTabConfig { config ->
                config.keyTones
            }

    val sendDtmf: Flow<Boolean>
        get() =
            flatMapTabConfig { config ->
                config.sendDtmf
            }

    /**
     * Theme keys come only from info.keys, so a key missing there gets no appearance. toKey maps
     * one to one, so no two entries collapse into one.
     */
    private fun toTheme(info: KeypadInfo): KeypadTheme =
        KeypadTheme(
            background = info.background,
            keysAppearance =
                info.keys
                    .mapKeys { (keyType, _) ->
                        toKey(keyType)
                    }.mapValues { (_, keyInfo) ->
                        toAppearance(keyInfo)
                    },
        )

    private fun toContent(info: KeypadInfo): Map<KeypadViewData.Key, KeyContent> =
        info.keys
            .mapKeys { (keyType, _) ->
                toKey(keyType)
            }.mapValues { (_, keyInfo) ->
                KeyContent(keyInfo.heading, keyInfo.subheading, keyInfo.action)
            }

    /**
     * The when has no else branch, so a new KeyType constant stops this from compiling until it is
     * mapped here. KEY_10 to KEY_12 keep their repository names.
     */
    private fun toKey(keyType: KeyType): KeypadViewData.Key =
        when (keyType) {
            KeyType.KEY_1 -> KeypadViewData.Key.KEY_1
            KeyType.KEY_2 -> KeypadViewData.Key.KEY_2
            KeyType.KEY_3 -> KeypadViewData.Key.KEY_3
            KeyType.KEY_4 -> KeypadViewData.Key.KEY_4
            KeyType.KEY_5 -> KeypadViewData.Key.KEY_5
            KeyType.KEY_6 -> KeypadViewData.Key.KEY_6
            KeyType.KEY_7 -> KeypadViewData.Key.KEY_7
            KeyType.KEY_8 -> KeypadViewData.Key.KEY_8
            KeyType.KEY_9 -> KeypadViewData.Key.KEY_9
            KeyType.KEY_10 -> KeypadViewData.Key.KEY_10
            KeyType.KEY_11 -> KeypadViewData.Key.KEY_11
            KeyType.KEY_12 -> KeypadViewData.Key.KEY_12
        }

    /**
     * Standard assets wrap each state's three colours in ColorCompat.Asset and copy heading and
     * subheading into the appearance. Custom assets keep their per-state values and only have
     * their keys remapped. In both cases, states missing from the repository map stay missing.
     */
    private fun toAppearance(info: KeyInfo): KeyAppearance =
        when (val themeAsset = info.themeAsset) {
            is ThemeAsset.Standard ->
                Standard(
                    heading = info.heading,
                    subheading = info.subheading,
                    colors =
                        themeAsset.states.mapKeys { (state, _) ->
                            toThemeState(state)
                        }.mapValues { (_, colorScheme) ->
                            Standard.Colors(
                                background = ColorCompat.Asset(colorScheme.background),
                                foregroundPrimary =
                                    ColorCompat.Asset(
                                        colorScheme.foregroundPrimary,
                                    ),
                                foregroundAux =
                                    ColorCompat.Asset(
                                        colorScheme.foregroundAux,
                                    ),
                            )
                        },
                )

            is ThemeAsset.Custom ->
                Custom(
                    themeAsset.states.mapKeys { (state, _) ->
                        toThemeState(state)
                    },
                )
        }

    /**
     * Only Normal and Pressed exist, so the result map of a key has at most two entries.
     */
    private fun toThemeState(state: KeyState): KeypadTheme.KeyState =
        when (state) {
            KeyState.Normal -> KeypadTheme.KeyState.Normal
            KeyState.Pressed -> KeypadTheme.KeyState.Pressed
        }

    /**
     * Fixes the tab type to HomescreenKeypadTab and the lookup id to configId, so each public
     * settings flow only provides the field to read.
     */
    private fun <R> flatMapTabConfig(transform: (HomescreenKeypadTab) -> Flow<R>): Flow<R> =
        homescreenConfigRepository.flatMapTabConfig<HomescreenKeypadTab, R>(configId) { config ->
            transform(config)
        }

    /**
     * Groups the three settings that displayConfig emits together.
     */
    data class DisplayConfig(
        val showGSMButton: Boolean,
        val showT9ContactsSearch: Boolean,
        val voiceMailButtonAlwaysVisible: Boolean
    )

    /**
     * subheading and action default to null, so a key can carry only a heading.
     */
    data class KeyContent(
        val heading: String,
        val subheading: String? = null,
        val action: KeyAction? = null,
    )
}

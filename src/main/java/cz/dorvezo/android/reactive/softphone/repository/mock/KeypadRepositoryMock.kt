/*
 * Supplies a fixed keypad description to whoever collects KeypadRepository.keypadInfo. The keypad
 * has twelve keys and is first drawn with color-based standard themes, then, after a 30-second
 * pause, with image-based custom themes. buildStandard and buildCustom each turn a heading, an
 * optional subheading and an optional action into a KeyInfo whose theme covers both the Pressed
 * and the Normal state. keypadInfo assembles those KeyInfo values into KeypadInfo emissions inside
 * the block handed to loopFlow. The class holds no mutable state, and every emission builds fresh
 * KeyInfo objects.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository
import cz.dorvezo.android.reactive.softphone.repository.mock.data.mockColorRequest
import cz.dorvezo.commons.loopFlow
import cz.dorvezo.libsoftphone.data.AssetRequest
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyAction
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyInfo
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyState
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeyType
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.KeypadInfo
import cz.dorvezo.android.reactive.softphone.repository.KeypadRepository.ThemeAsset

internal class KeypadRepositoryMock @Inject constructor(): KeypadRepository {

    /**
     * Builds a color-themed key. Pressed and Normal each get their own ColorScheme, and each of
     * its three colors comes from a separate mockColorRequest call, so the two states do not share
     * one scheme object. subHeading may be null or empty, and action stays null unless the caller
     * passes one.
     */
    private fun buildStandard(heading: String,
                              subHeading: String?,
                              action: KeyAction? = null): KeyInfo =
        KeyInfo(heading = heading,
                subheading = subHeading,
                action = action,
                themeAsset = ThemeAsset.Standard(
                    states = mapOf(
                        KeyState.Pressed to ThemeAsset.Standard.ColorScheme(
                            background = mockColorRequest(),
                            foregroundPrimary = mockColorRequest(),
                            foregroundAux = mockColorRequest()
                        ),
                        KeyState.Normal to ThemeAsset.Standard.ColorScheme(
                            background = mockColorRequest(),
                            foregroundPrimary = mockColorRequest(),
                            foregroundAux = mockColorRequest()
                        )
                    )
                ))

    /**
     * Builds an image-themed key. Pressed and Normal both map to AssetRequest.url of the same
     * imageUrl, so the pressed key shows the same picture as the resting key.
     */
    private fun buildCustom(heading: String,
                            subHeading: String?,
                            imageUrl: String,
                            action: KeyAction? = null): KeyInfo =
        KeyInfo(heading = heading,
                subheading = subHeading,
                action = action,
                themeAsset = ThemeAsset.Custom(
                    states = mapOf(
                        KeyState.Pressed to AssetRequest.url(imageUrl),
                        KeyState.Normal to AssetRequest.url(imageUrl)
                    )
                ))

    /**
     * Each pass of the block emits the standard-themed keypad, waits 30 seconds, emits the
     * custom-themed keypad and waits 30 seconds again. Collectors therefore see the theme switch
     * after each pause, while headings, subheadings and actions stay the same.
     */
    override val keypadInfo: Flow<KeypadInfo> =
        loopFlow {
            // The background of this layout is a plain color request, which matches the
            // color-based key themes below.
            emit(
                KeypadInfo(
                    background = AssetRequest.color(
                        mockColorRequest()
                    ),
                    keys = mapOf(
                        KeyType.KEY_1 to buildStandard("1", "", KeyAction.VoiceEmail),
                        KeyType.KEY_2 to buildStandard("2", "ABC"),
                        KeyType.KEY_3 to buildStandard("3", "DEF"),
                        KeyType.KEY_4 to buildStandard("4", "GHI"),
                        KeyType.KEY_5 to buildStandard("5", "JKL"),
                        KeyType.KEY_6 to buildStandard("6", "MNO"),
                        KeyType.KEY_7 to buildStandard("7", "PQRS"),
                        KeyType.KEY_8 to buildStandard("8", "TUV"),
                        KeyType.KEY_9 to buildStandard("9", "WXYZ"),
                        KeyType.KEY_10 to buildStandard("*", null),
                        KeyType.KEY_11 to buildStandard("0", "+"),
                        KeyType.KEY_12 to buildStandard("#", null)
                    )
                )
            )

            // This pause keeps the standard layout current for 30 seconds before the custom layout
            // replaces it. delay suspends rather than blocks, so cancelling the collector ends the
            // wait.
            delay(30000L)

            // The second layout uses a remote image as the keypad background and gives each key
            // its own image URL. It keeps the same headings, subheadings and KEY_1 action as the
            // first layout.
            emit(
                KeypadInfo(
                    background = AssetRequest.url("https://unsplash.com/photos/8gWEAAXJjtI/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Mnx8cGhvbmV8ZW58MHx8fHwxNzUxMzgwODE1fDA&force=true"),
                    keys = mapOf(
                        KeyType.KEY_1 to buildCustom("1", "", "https://unsplash.com/photos/rendLSpkDtY/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Mnx8bnVtYmVyfGVufDB8fHx8MTc1MTM1NjU4M3ww&force=true", KeyAction.VoiceEmail),
                        KeyType.KEY_2 to buildCustom("2", "ABC", "https://unsplash.com/photos/63WNOHsB8vQ/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MTB8fG51bWJlcnxlbnwwfHx8fDE3NTEzNTY1ODN8MA&force=true"),
                        KeyType.KEY_3 to buildCustom("3", "DEF", "https://unsplash.com/photos/VLyhfjz0g5o/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MTF8fG51bWJlcnxlbnwwfHx8fDE3NTEzNTY1ODN8MA&force=true"),
                        KeyType.KEY_4 to buildCustom("4", "GHI", "https://unsplash.com/photos/vSNy_bWa5AE/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8NHx8bnVtYmVyfGVufDB8fHx8MTc1MTM1NjU4M3ww&force=true"),
                        KeyType.KEY_5 to buildCustom("5", "JKL", "https://unsplash.com/photos/M40oeDRSgcI/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MTR8fG51bWJlcnxlbnwwfHx8fDE3NTEzNTY1ODN8MA&force=true"),
                        KeyType.KEY_6 to buildCustom("6", "MNO", "https://unsplash.com/photos/H-82Nbe8m7o/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MTV8fG51bWJlcnxlbnwwfHx8fDE3NTEzNTY1ODN8MA&force=true"),
                        KeyType.KEY_7 to buildCustom("7", "PQRS", "https://unsplash.com/photos/JRJDt6qDgR0/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MzR8fG51bWJlcnxlbnwwfHx8fDE3NTEzNjA5Nzl8MA&force=true"),
                        KeyType.KEY_8 to buildCustom("8", "TUV", "https://unsplash.com/photos/AN7f8ExXXn8/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8MjZ8fG51bWJlcnxlbnwwfHx8fDE3NTEzNjA5Nzl8MA&force=true"),
                        KeyType.KEY_9 to buildCustom("9", "WXYZ", "https://unsplash.com/photos/bZTc8g9ZYQk/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Nnx8OXxlbnwwfHx8fDE3NTEzNTI1ODh8MA&force=true"),
                        KeyType.KEY_10 to buildCustom("*", null, "https://unsplash.com/photos/G_LwkPWkYcg/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Mnx8YXN0ZXJpc2t8ZW58MHx8fHwxNzUxNDQzMTE3fDA&force=true"),
                        KeyType.KEY_11 to buildCustom("0", "+", "https://unsplash.com/photos/rfpSOlH1JlQ/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Mnx8MHxlbnwwfHx8fDE3NTE0NDMxODB8MA&force=true"),
                        KeyType.KEY_12 to buildCustom("#", null, "https://unsplash.com/photos/um3hiJN6f2c/download?ixid=M3wxMjA3fDB8MXxzZWFyY2h8Mnx8cGx1c3xlbnwwfHx8fDE3NTEzNjMxMzB8MA&force=true")
                    )
                )
            )

            // The second pause keeps the custom layout current for 30 seconds before the block
            // finishes.
            delay(30000L)
        }

}

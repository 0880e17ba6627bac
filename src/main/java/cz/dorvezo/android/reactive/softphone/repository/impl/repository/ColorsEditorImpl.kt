/*
 * Buffers color values by theme name, then writes them into a map of per-color state flows when
 * apply is called.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.commons.ColorHexFormat
import cz.dorvezo.commons.parseColorString

import kotlinx.coroutines.flow.MutableStateFlow

internal class ColorsEditorImpl : ThemeRepository.ColorsEditor {
    /**
     * Keyed by the color's portal theme name, so setting the same name twice keeps only the last
     * value.
     */
    private val colors = mutableMapOf<String, Int>()

    override fun genericColor(name: String, value: Int) {
        this.colors[name] = value
    }

    override fun colorInt(color: Theme.Colors, value: Int) {
        genericColor(color.portalThemeName, value)
    }

    /**
     * If parseColorString returns null for the given format, this throws IllegalArgumentException
     * and the buffer is left unchanged.
     */
    override fun hex(color: Theme.Colors, value: String, format: ColorHexFormat) {
        genericColor(
            color.portalThemeName,
            value.parseColorString(format) ?: throw  IllegalArgumentException("Invalid $format color string: $value")
        )
    }

    /**
     * Existing flows are updated in place, so their collectors see the new value. Names missing
     * from the target get a new flow, and entries not set here keep their values. The buffer is
     * not cleared afterwards.
     */
    fun apply(map: MutableMap<String, MutableStateFlow<Int>>) {
        colors.forEach { (name, value) ->
            map.getOrPut(name) { MutableStateFlow(value) }.value = value
        }
    }
}

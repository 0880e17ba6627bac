/*
 * Resolves integer colors and a Theme.ColorScheme for a ThemeConfiguration, either by passing it
 * on each call or through Bounded, whose methods take no theme argument.
 */
package cz.dorvezo.android.reactive.softphone

import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.libsoftphone.data.ColorRequest

interface ColorsProvider {

    interface Bounded {

        fun getColor(key: ColorRequest): Int

        val colorScheme: Theme.ColorScheme
    }

    fun getColor(theme: ThemeConfiguration, key: ColorRequest): Int

    fun getColorScheme(theme: ThemeConfiguration): Theme.ColorScheme
}

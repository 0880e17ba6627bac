package cz.dorvezo

import android.app.Application

import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory
import cz.dorvezo.libsoftphone.telecom.TelecomStrategy

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope

/**
 * The components the GUI hands to Libsoftphone. The GUI brings no Telecom strategy of its own, so
 * Libsoftphone uses its built-in call routing.
 */
class GuiLibsoftphoneComponentsFactory @Inject constructor() : LibsoftphoneComponentsFactory {
    override fun createTelecomStrategy(context: Application, coroutineScope: CoroutineScope): TelecomStrategy? = null
}

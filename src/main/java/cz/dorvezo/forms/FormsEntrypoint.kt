/*
 * Gives form code the do-not-disturb helper and theme repository from the application-wide Hilt
 * singleton graph. Callers fetch the entry point through fromContext with any Context.
 */
package cz.dorvezo.forms

import android.content.Context

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.libsoftphone.dnd.DndUtil

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/**
 * Entrypoint into components used by forms that are provided by the application graph.
 */
@JvmDefaultWithoutCompatibility
@EntryPoint
@InstallIn(SingletonComponent::class)
interface FormsEntrypoint {
    val dndUtil: DndUtil
    val themeRepository: ThemeRepository

    companion object {
        /**
         * Resolution goes through the application component, so an activity context yields the
         * same singletons as the application context.
         */
        @JvmStatic
        fun fromContext(context: Context): FormsEntrypoint = EntryPointAccessors.fromApplication(context, FormsEntrypoint::class.java)
    }
}

/*
 * Answers DndAccess through the injected DndUtil, passing the application context on every read.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Context
import cz.dorvezo.libsoftphone.dnd.DndUtil
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LibsoftphoneDndAccess @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dndUtil: DndUtil,
) : DndAccess {
    /**
     * Both properties are getters with no backing field, so each access asks dndUtil again.
     */
    override val isGranted: Boolean get() = dndUtil.hasDndAccess(context)
    override val canRequest: Boolean get() = dndUtil.canRequestDndAccess(context)
}

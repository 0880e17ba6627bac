/*
 * Serializable route holding three meeting display flags, each false unless set.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable data class ChimeMeeting(
  val isPersonal: Boolean = false,
  val showChat: Boolean = false,
  val showLeaveMeeting: Boolean = false
) : Routes {
  /**
   * The getter returns a constant, so every instance maps to one task.
   */
  override val task: AndroidTask
    get() = ApplicationTask.ChimeMeeting
}

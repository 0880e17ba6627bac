/*
 * Consumes VoiceUnit commands in order and holds at most one playback Completable, together with
 * the reason it was started for.
 */
package cz.dorvezo.libsoftphone.audio.voiceunit

import cz.dorvezo.commons.Completable
import cz.dorvezo.commons.buildCompletable
import cz.dorvezo.libsoftphone.impl.MediaKind
import cz.dorvezo.libsoftphone.impl.VoiceUnitBuilderAction

/**
 * Handles sequences of start and stop commands.
 * Starting with a different reason first completes the running playback;
 * a stop command completes it and clears the current reason.
 */
internal suspend fun VoiceUnit.playbackCommandLoop() {
    var playbackJob: Completable? = null
    var playingReason: MediaKind? = null

    for (command in commands) when (command) {
        is VoiceUnit.Command.Start -> if (playingReason != command.reason) {
            if (playbackJob != null) {
                VoiceUnit.LOG.info("Stopping player for reason change (%s -> %s)", playingReason, command.reason)
                // The old job is completed before the new one is built.
                playbackJob.complete()
            }

            VoiceUnit.LOG.info("Attempting to start player (%s)", command.reason)
            playbackJob =
                player.scope.buildCompletable(
                    VoiceUnitBuilderAction(
                        voiceUnit = player,
                        reason = command.reason
                    )
                )
            playingReason = command.reason
        }

        // A Stop with nothing playing does nothing. Clearing the reason lets a later Start with
        // the same reason build a fresh job.
        VoiceUnit.Command.Stop -> if (playbackJob != null) {
            VoiceUnit.LOG.info("Attempting to stop player")
            playbackJob.complete()
            playingReason = null
            playbackJob = null
        }
    }
}

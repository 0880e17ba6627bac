/*
 * Tracks the Chime SDK's active-speaker callbacks and decides which roster attendee holds audio
 * focus. Detection callbacks rebuild audioFocusMap for attendees who are both detected and in
 * currentRoster. Score callbacks only refresh scores for ids already in that map. After either
 * kind of callback, the attendee with the highest score becomes focused. Their isActiveSpeaker
 * flag is set in the shared currentRoster, and audioFocusData publishes the newly focused and
 * previously focused ids.
 */
package cz.dorvezo.cloudsoftphone.chime.controller

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import cz.dorvezo.cloudsoftphone.chime.data.AudioFocusInfo
import cz.dorvezo.cloudsoftphone.chime.data.RosterAttendee
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActiveSpeakerHandler (
        private val dispatcher: CoroutineScope,
        private val currentRoster: MutableMap<String, RosterAttendee>
): ActiveSpeakerObserver {

    /**
     * Maps attendee id to the last known score. Detection callbacks decide which ids exist in the
     * map, and score callbacks never add ids.
     */
    private val audioFocusMap = HashMap<String, Double>()

    /**
     * updateActiveSpeaker returns early when this value is null, so the non-null initial (null,
     * null) is required.
     */
    private val mutableAudioFocusData = MutableLiveData(AudioFocusInfo(null, null))
    val audioFocusData: LiveData<AudioFocusInfo> = mutableAudioFocusData

    override fun getScoreCallbackIntervalMs(): Int = 1000

    override fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>) {

        // Map and LiveData updates run in the dispatcher scope. Assigning value on a
        // MutableLiveData requires that scope to run on the main thread.
        dispatcher.launch {
            updateActiveSpeakerData(attendeeInfo)
        }
    }

    override fun onActiveSpeakerScoreChanged(scores: Map<AttendeeInfo, Double>) {

        dispatcher.launch {
            // Scores that arrive before any detection callback, or after an empty detection, are
            // dropped.
            if (audioFocusMap.isEmpty()) return@launch
            scores.entries.forEach { (key, value) ->
                if (audioFocusMap.containsKey(key.attendeeId)) {
                    audioFocusMap[key.attendeeId] = value
                }
            }
            updateActiveSpeaker()
        }
    }

    private fun updateActiveSpeakerData(attendeeInfo: Array<AttendeeInfo>) {

        // No active speakers means the map is cleared, and the focused attendee is cleared too.
        if (attendeeInfo.isEmpty()) {
            audioFocusMap.clear()
            updateActiveSpeaker()
        } else {
            val map = HashMap<String, Double>()
            attendeeInfo.forEach {
                if (currentRoster.containsKey(it.attendeeId)) {
                    if (audioFocusMap.containsKey(it.attendeeId)) {
                        // Attendees already in the map keep their score, and new ones start at
                        // 0.1. For example, {a:0.8} with a and b detected becomes {a:0.8, b:0.1},
                        // and focus stays with a.
                        map[it.attendeeId] = audioFocusMap[it.attendeeId]!!
                    } else {
                        map[it.attendeeId] = 0.1
                    }
                }
            }
            audioFocusMap.clear()
            audioFocusMap.putAll(map)

            val focusedAttendee = mutableAudioFocusData.value?.focusedId
            // Focus is recomputed here only when no one is focused or the focused id dropped out.
            // Otherwise the change waits for the next score callback.
            if (focusedAttendee == null || !audioFocusMap.containsKey(focusedAttendee)) {
                updateActiveSpeaker()
            }
        }
    }

    private fun updateActiveSpeaker() {
        val currentFocusData = mutableAudioFocusData.value ?: return
        // With an empty map, a focused attendee is unflagged and moved to previousFocusedId, kept
        // only if still in the roster. A leftover previous id is cleared once that attendee has
        // left the roster.
        if (audioFocusMap.isEmpty()) {
            val currentFocusedAttendeeId = currentFocusData.focusedId
            if (currentFocusedAttendeeId != null) {
                mutableAudioFocusData.value = AudioFocusInfo(
                        null,
                        if (setActiveSpeaker(currentFocusedAttendeeId, false)) currentFocusedAttendeeId else null)
            } else {
                val previousFocusedAttendeeId = currentFocusData.previousFocusedId
                if (previousFocusedAttendeeId != null && !currentRoster.containsKey(previousFocusedAttendeeId)) {
                    mutableAudioFocusData.value = AudioFocusInfo(null, null)
                }
            }
            return
        }

        val currentFocusedAttendeeId = currentFocusData.focusedId

        // Among equal top scores, the winner depends on HashMap iteration order.
        val newestScore = audioFocusMap.maxByOrNull { it.value }
        val newlyFocusedAttendeeId = newestScore?.key

        // With a focused and scores {a:0.3, b:0.6}, b is flagged active and a inactive, and the
        // value becomes (b, a).
        if (newlyFocusedAttendeeId != null && newlyFocusedAttendeeId != currentFocusedAttendeeId) {
            mutableAudioFocusData.value = AudioFocusInfo(
                    if (setActiveSpeaker(newlyFocusedAttendeeId, true)) newlyFocusedAttendeeId else null,
                    if (setActiveSpeaker(currentFocusedAttendeeId, false)) currentFocusedAttendeeId else null
            )
        }
    }

    /**
     * Returns false for null, empty or unknown ids. Otherwise it replaces the roster entry with a
     * copy that has the new flag.
     */
    private fun setActiveSpeaker(attendeeId: String?, isActive: Boolean): Boolean {

        if (attendeeId?.isNotEmpty() == true) {
            currentRoster[attendeeId]?.let {
                val updatedAttendee = it.copy(isActiveSpeaker = isActive)
                currentRoster[attendeeId] = updatedAttendee
                return true
            }
        }
        return false
    }
}

package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.history.StreamQuery
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Engine stand-in (a Robolectric shadow): the key of the engine's call history stream ([EngineEvents]). */
@Implements(StreamQuery::class)
class ShadowStreamQuery {
    companion object {
        @Implementation @JvmStatic fun legacyCallHistoryStreamKey(): String = EngineEvents.LEGACY_STREAM_KEY
    }
}

package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.EventStream
import cz.dorvezo.libsoftphone.event.StreamParty
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): event streams of the engine's history ([EngineEvents]) - loading one by
 * key, finding or making the one-to-one stream with a party, storing read state and parties.
 */
@Implements(EventStream::class)
class ShadowEventStream {
    @RealObject private lateinit var stream: EventStream

    @Implementation fun save() = EngineEvents.saveStream(stream)

    @Implementation fun updateStreamPartyNative(party: StreamParty) = EngineEvents.updateStreamParty(stream.key, party)

    companion object {
        @Implementation @JvmStatic fun load(streamKey: String?): EventStream? = EngineEvents.loadStream(streamKey)
        @Implementation @JvmStatic fun getSingle(party: StreamParty, create: Boolean): EventStream? = EngineEvents.singleStream(party, create)
    }
}

/*
 * Declares typed account property keys; pagingAudioRoute pairs the name "pagingAudioRoute" with
 * PagingAudioRouteSerializer for AudioEndpoint.Type values.
 */
package cz.dorvezo.libsoftphone.account

import cz.dorvezo.libsoftphone.config.Key
import cz.dorvezo.libsoftphone.config.createKey
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

public object AccountProps {
    /**
     * Audio route for audio paging.
     *
     * Key = "pagingAudioRoute"
     */
    public val pagingAudioRoute: Key<AudioEndpoint.Type> = createKey(
        "pagingAudioRoute",
        PagingAudioRouteSerializer
    )
}

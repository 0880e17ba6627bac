/*
 * Drops audio endpoints of type Unknown and keeps the rest in their original order.
 */
package cz.dorvezo.softphone.call.util

import cz.dorvezo.libsoftphone.telecom.AudioEndpoint

fun filterSaneAudioEndpoints(endpoints: List<AudioEndpoint>): List<AudioEndpoint> {
    return endpoints.filter { audioEndpoint -> audioEndpoint.type != AudioEndpoint.Type.Unknown }
}

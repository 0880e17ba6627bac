/*
 * SipUri whose human-readable form is the raw value, returned unchanged.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data

import cz.dorvezo.android.reactive.softphone.repository.data.SipUri

data class MockSipUri(
    override val value: String,
) : SipUri {

    override fun asHumanReadable(): String {
        return value
    }
}

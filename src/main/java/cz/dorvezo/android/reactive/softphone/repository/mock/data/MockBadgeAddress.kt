/*
 * Plain BadgeAddress holding a channel and an optional sub-channel that defaults to null.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock.data

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress

class MockBadgeAddress(
    override val channel: String,
    override val subChannel: String? = null,
) : BadgeAddress

/*
 * Returns the fallback kind whenever it is non-null and the primary kind otherwise; for example,
 * (A, null) yields A and (A, B) yields B.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind

internal class TelecomStrategyResolver :
    suspend (TelecomStrategyKind?, TelecomStrategyKind?) -> TelecomStrategyKind? {
    override suspend operator fun invoke(
        primaryKind: TelecomStrategyKind?,
        fallbackKind: TelecomStrategyKind?,
    ): TelecomStrategyKind? {
        if (fallbackKind == null) return primaryKind
        return fallbackKind
    }
}

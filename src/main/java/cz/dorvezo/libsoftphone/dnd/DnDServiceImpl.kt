package cz.dorvezo.libsoftphone.dnd

import cz.dorvezo.ali.sm.ServiceImpl
import cz.dorvezo.libsoftphone.support.SDKServices

/**
 * Reads the per-account DnD flag from the engine.
 */
internal class DnDServiceImpl : ServiceImpl<SDKServices.Service>(), DnDService {
    override fun isDnDForAccountEnabled(accountId: String): Boolean =
        NativeDnDService.isDnDForAccountEnabled(accountId)
}

/**
 * The engine's DnD state.
 */
internal object NativeDnDService {
    @JvmStatic
    external fun isDnDForAccountEnabled(accountId: String): Boolean
}

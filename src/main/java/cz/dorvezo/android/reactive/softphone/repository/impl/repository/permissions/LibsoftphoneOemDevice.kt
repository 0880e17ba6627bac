/*
 * Supplies OemDevice facts from OEMProvider and XiaomiUtil, recomputing each property through a
 * getter on every read. Vendor checks that return a java Optional are flattened to null when
 * empty, so callers see true, false or null.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import android.content.Context
import android.content.Intent
import cz.dorvezo.libsoftphone.internal.XiaomiUtil
import cz.dorvezo.libsoftphone.internal.oem.NeedsSpecialPermissionForOverlays
import cz.dorvezo.libsoftphone.internal.oem.OEM
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LibsoftphoneOemDevice @Inject constructor(
    @ApplicationContext private val context: Context,
) : OemDevice {
    override val isXiaomi: Boolean get() = OEMProvider.get().oemIs(OEM.XIAOMI)

    /**
     * Three-way mapping: Yes gives true, No gives false, and any other result gives null, which
     * OEMPermissionFactory turns into Status.Unknown.
     */
    override val overlaysNeedSpecialPermission: Boolean?
        get() = when (OEMProvider.get().needsSpecialPermissionForOverlays()) {
            NeedsSpecialPermissionForOverlays.Yes -> true
            NeedsSpecialPermissionForOverlays.No -> false
            else -> null
        }

    /**
     * An empty Optional becomes null, which statusOf later maps to Unknown.
     */
    override val isAutostartGranted: Boolean?
        get() = XiaomiUtil.checkMIUIPermission(context, XiaomiUtil.MIUIPermission.AUTO_START).orElse(null)

    override val autostartIntent: Intent?
        get() = XiaomiUtil.getIntentForAutostartMenu(context).orElse(null)
}

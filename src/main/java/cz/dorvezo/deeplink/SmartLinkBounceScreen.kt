/*
 * Passes the route's smart link to SmartLinkService and shows a long failure toast when processing
 * returns false. The screen then finishes without a result in either case.
 */
package cz.dorvezo.deeplink

import android.os.Bundle

import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.android.routes.SmartLinkBounce
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.internal.service.SmartLinkService
import cz.dorvezo.util.ToastUtil

import javax.inject.Inject

class SmartLinkBounceScreen @Inject constructor() : GuiAbstractScreen<SmartLinkBounce>() {
    override fun onCreate(routeData: SmartLinkBounce, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        if (!getService(SmartLinkService::class.java).processSmartLink(routeData.smartLink)) {
            ToastUtil.longToast(R.string.action_failed)
        }
        finishWithoutResult()

    }
}

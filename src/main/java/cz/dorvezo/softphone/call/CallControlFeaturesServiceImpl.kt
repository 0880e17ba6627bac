/*
 * Implements CallControlFeaturesService by passing each per-account query unchanged, including a
 * null account id, to NativeCallControlFeaturesService. It extends ApplicationServices.ServiceImpl
 * and keeps no state, so every answer comes fresh from that call.
 */
package cz.dorvezo.softphone.call

import cz.dorvezo.startup.ApplicationServices

class CallControlFeaturesServiceImpl : ApplicationServices.ServiceImpl(), CallControlFeaturesService {
    override fun isAutoAnswerEnabled(accountId: String?): Boolean {
        return NativeCallControlFeaturesService.isAutoAnswerEnabled(accountId)
    }

    override fun isForwardingEnabled(accountId: String?): Boolean {
        return NativeCallControlFeaturesService.isForwardingEnabled(accountId)
    }

    override fun getCallForwardingType(accountId: String?): CallForwardingType {
        return NativeCallControlFeaturesService.getCallForwardingType(accountId)
    }

    override fun getCallFeatureLevel(accountId: String?): CallFeatureLevel {
        return NativeCallControlFeaturesService.getCallFeatureLevel(accountId)
    }
}

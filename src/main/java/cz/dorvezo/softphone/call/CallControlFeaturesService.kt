package cz.dorvezo.softphone.call

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Call control features of an account (auto answer, forwarding, feature level) as the engine
 * reports them. A null account id stands for the default account.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface CallControlFeaturesService : ApplicationServices.Service {

    fun isAutoAnswerEnabled(accountId: String?): Boolean

    fun isForwardingEnabled(accountId: String?): Boolean

    fun getCallForwardingType(accountId: String?): CallForwardingType

    fun getCallFeatureLevel(accountId: String?): CallFeatureLevel
}

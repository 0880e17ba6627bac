package cz.dorvezo.network

import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

/**
 * Follows the network the engine reports and tells listeners when connectivity changes.
 */
@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface NetworkService : ApplicationServices.Service {

    val isConnected: Boolean

    fun registerOnConnectivityGainedListener(listener: (Network) -> Unit): Disposable

    fun registerOnConnectivityLostListener(listener: () -> Unit): Disposable

    fun registerOnNetworkChangedListener(listener: (Network) -> Unit): Disposable
}

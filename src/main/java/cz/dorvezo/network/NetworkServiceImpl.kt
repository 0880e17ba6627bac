/*
 * Follows the network reported by SDK change events and turns each report into gained, changed or
 * lost callbacks. After acquireDependencies resolves the SDK listeners service, onServiceStarted
 * subscribes to those events and seeds the state from the current network. Each register method
 * first replays the current state to the new listener and then stores it. currentKnownNetwork is
 * the only state, and isConnected reads it.
 */
package cz.dorvezo.network

import cz.dorvezo.ali.sm.ServiceResolver
import cz.dorvezo.commons.Disposable
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.internal.ListenerHolder
import cz.dorvezo.libsoftphone.network.Network
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.startup.ApplicationServices

class NetworkServiceImpl : ApplicationServices.ServiceImpl(), NetworkService {

    private lateinit var sdkListenersService: SDKListenersService

    private val networkGainedListeners: ListenerHolder<(Network) -> Unit> = ListenerHolder()
    private val networkLostListeners: ListenerHolder<() -> Unit> = ListenerHolder()
    private val networkChangedListeners: ListenerHolder<(Network) -> Unit> = ListenerHolder()

    /**
     * Starts as None, so the first non-None report after start counts as gained, not changed.
     */
    private var currentKnownNetwork: Network = Network.None

    /**
     * Compares each report with the last known network. None to None notifies no one. Any non-None
     * to non-None report, even the same network again, goes to the changed listeners.
     */
    private val onNetworkChanged: Listeners.OnNetworkChangeDetected = Listeners.OnNetworkChangeDetected { network ->
        if (currentKnownNetwork == Network.None && network != Network.None) {
            networkGainedListeners.apply { it(network) }
        } else if (currentKnownNetwork != Network.None && network != Network.None) {
            networkChangedListeners.apply { it(network) }
        } else if (currentKnownNetwork != Network.None && network == Network.None) {
            networkLostListeners.apply { it() }
        }

        // Set only after dispatch, so a listener that reads isConnected during its callback still
        // sees the old state.
        currentKnownNetwork = network
    }

    override val isConnected: Boolean get() = currentKnownNetwork != Network.None

    override fun acquireDependencies(resolver: ServiceResolver<ApplicationServices.Service>) {
        super.acquireDependencies(resolver)
        // The lateinit field must be set here before onServiceStarted reads it.
        sdkListenersService = resolver.getService(SDKListenersService::class.java)
    }

    override fun registerOnConnectivityGainedListener(listener: (Network) -> Unit): Disposable {
        if (currentKnownNetwork != Network.None) {
            listener.invoke(currentKnownNetwork)
        }

        return networkGainedListeners.add(listener)
    }

    override fun registerOnConnectivityLostListener(listener: () -> Unit): Disposable {
        if (currentKnownNetwork == Network.None) {
            listener.invoke()
        }

        return networkLostListeners.add(listener)
    }

    override fun registerOnNetworkChangedListener(listener: (Network) -> Unit): Disposable {
        // Called whatever the state, so a new listener may get Network.None.
        listener(currentKnownNetwork)

        return networkChangedListeners.add(listener)
    }

    override fun onServiceStarted() {
        // Subscribing before reading the current network means a change between these two steps is
        // still delivered. The returned handle goes to disposeWhenStopped.
        disposeWhenStopped(sdkListenersService.register(onNetworkChanged))

        // Go fetch current network status
        onNetworkChanged.onNetworkChangeDetected(Instance.Network.get())
    }
}

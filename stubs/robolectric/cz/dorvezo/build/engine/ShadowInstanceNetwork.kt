package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.network.Network
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): with no native engine there is no network the engine has seen, so it
 * answers [Network.None] where the instrumented native would answer null, until a test connects one ([network]).
 */
@Implements(Instance.Network::class)
class ShadowInstanceNetwork {
    companion object {
        @JvmStatic var network = Network.None

        @Implementation @JvmStatic
        fun get(): Network = network
    }
}

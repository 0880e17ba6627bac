/*
 * Supplies the startup framework with the Cloudphone observer and service registrars, each created
 * once when the factory is constructed.
 */
package cz.dorvezo.cloudsoftphone.app

import cz.dorvezo.startup.ComponentFactory
import cz.dorvezo.startup.ObserverRegistrar
import cz.dorvezo.startup.ServiceRegistrar

class CloudphoneComponentFactory() : ComponentFactory {
    override val observerRegistrar: ObserverRegistrar = CloudphoneObserverRegistrar()

    override val serviceRegistrar: ServiceRegistrar = CloudphoneServiceRegistrar()
}

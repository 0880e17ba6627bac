/*
 * Supplies the GUI softphone's observer and service registrars, created once for each factory
 * instance.
 */
package cz.dorvezo.softphone.app

import cz.dorvezo.startup.ComponentFactory
import cz.dorvezo.startup.ObserverRegistrar
import cz.dorvezo.startup.ServiceRegistrar

class GuiSoftphoneComponentFactory : ComponentFactory
{
    override val observerRegistrar: ObserverRegistrar = GuiSoftphoneObserverRegistrar()
    override val serviceRegistrar: ServiceRegistrar = GuiSoftphoneServiceRegistrar()
}

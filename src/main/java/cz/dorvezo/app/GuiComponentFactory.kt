/*
 * Supplies the GUI build's startup wiring by creating one GuiObserverRegistrar and one
 * GuiServiceRegistrar when the factory is constructed.
 */
package cz.dorvezo.app

import cz.dorvezo.startup.ComponentFactory
import cz.dorvezo.startup.ObserverRegistrar
import cz.dorvezo.startup.ServiceRegistrar

class GuiComponentFactory : ComponentFactory {
    override val observerRegistrar: ObserverRegistrar = GuiObserverRegistrar()
    override val serviceRegistrar: ServiceRegistrar = GuiServiceRegistrar()
}

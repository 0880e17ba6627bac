package cz.dorvezo.startup

/**
 * Named in the manifest meta-data "cz.dorvezo.component_factory" and created by
 * [StartupBlastocyst] through its public no-argument constructor. Supplies the registrars that
 * shape the startup of this app flavour; null registers nothing.
 */
interface ComponentFactory {
    val observerRegistrar: ObserverRegistrar?
        get() = null

    val serviceRegistrar: ServiceRegistrar?
        get() = null
}

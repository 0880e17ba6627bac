package cz.dorvezo.startup

/**
 * Hooks a class which adds any number of [StartupLifecycleObserver]s to the given
 * [ObserverBundle].
 */
fun interface ObserverRegistrar {
    fun registerStartupObserver(observerBundle: ObserverBundle)

    /**
     * Collects the startup observers of the app; they are dispatched in the order added.
     */
    interface ObserverBundle {
        fun add(observer: StartupLifecycleObserver): ObserverBundle
    }
}

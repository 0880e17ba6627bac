package cz.dorvezo.startup

internal class ObserverRegistrarProvider(componentFactory: ComponentFactory) {
	private val mObserverBundleRepository = ObserverBundleRepository()
	
	// let the registrar, if there is one, add its observers to the repository
	init {
		// Without a registrar the repository stays empty and getObservers returns an empty set.
		componentFactory.observerRegistrar?.registerStartupObserver(mObserverBundleRepository)
	}
	
	
	/**
	 * Gathers all [StartupLifecycleObserver] instances from all [ObserverRegistrar] modules.
	 */
	private class ObserverBundleRepository : ObserverRegistrar.ObserverBundle {
		/**
		 * mutableSetOf keeps insertion order; equal observers are held once.
		 */
		private val mObservers: MutableSet<StartupLifecycleObserver> = mutableSetOf()
		
		override fun add(observer: StartupLifecycleObserver): ObserverRegistrar.ObserverBundle {
			// re-adding moves an already present observer to the end of the ordered set
			mObservers.remove(observer)
			mObservers.add(observer)
			return this
		}
		
		val observers: Set<StartupLifecycleObserver>
			get() = mObservers
	}
	
	
	/**
	 * Returns a set of all [StartupLifecycleObserver] instances.
	 */
	fun getObservers(): Set<StartupLifecycleObserver> {
		// Returns the backing set itself, so later add calls show through it.
		return mObserverBundleRepository.observers
	}
}

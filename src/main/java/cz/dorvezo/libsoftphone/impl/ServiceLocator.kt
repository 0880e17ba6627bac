/*
 * Shares the SDK service manager as a state flow that starts at null and updates on each
 * services-ready callback, then looks up single services in it by class. The callback is
 * registered as soon as the object is built, because sharing starts eagerly, and it is disposed
 * when the flow closes.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.ali.sm.ServiceBase
import cz.dorvezo.ali.sm.ServiceManager
import cz.dorvezo.libsoftphone.support.SDKServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn

internal class ServiceLocator(coroutineScope: CoroutineScope) {
	val services: StateFlow<ServiceManager<SDKServices.Service>?> = callbackFlow {
		val disposer = SDKServices.notifyServicesReady {
			trySend(it)
		}
		awaitClose { disposer.dispose() }
	}.stateIn(coroutineScope, SharingStarted.Eagerly, null)

	suspend fun <T : SDKServices.Service> getService(type: Class<T>): T {
		// Suspends until a non-null manager has arrived, then throws IllegalArgumentException if
		// it holds no service for the class.
		return requireNotNull(services.filterNotNull().first()[type]) { "Service not registered: $type" }
	}
}

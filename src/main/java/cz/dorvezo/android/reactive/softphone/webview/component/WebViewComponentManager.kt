/*
 * Gives each coroutine scope that asks its own WebViewComponent and tears it down when that scope
 * ends. getComponent caches entries keyed by the caller's scope, while each entry holds a scope
 * derived from it through childSupervisorJobScope. When that derived scope completes, the entry is
 * removed and its WebView destroyed. When the activity's lifecycle scope completes, every
 * remaining entry's scope is cancelled, which leads to the same teardown.
 */
package cz.dorvezo.android.reactive.softphone.webview.component

import dagger.hilt.android.qualifiers.ActivityContext
import android.app.Activity
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.commons.childSupervisorJobScope
import cz.dorvezo.commons.invokeOnCompletion
import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.cancel

internal class WebViewComponentManager @Inject constructor(@ActivityContext val context: Context) {

	/**
	 * Throws ClassCastException if the injected context is not a ComponentActivity.
	 */
	private val activity get() = context as ComponentActivity

	/**
	 * Keys are the scopes passed to getComponent, so repeated calls with one scope return one
	 * component.
	 */
	private val components: MutableMap<Any, ComponentEntry> = mutableMapOf()

	init {
		activity.lifecycleScope.invokeOnCompletion {
			// Takes a copy and clears the map before cancelling, so any removal by per-entry
			// completion handlers does not touch the map being iterated. Each entry's own
			// completion handler destroys it once its scope completes.
			components.values.toList().also {
				components.clear()
			}.forEach {
				it.scope.cancel()
			}
		}
	}

	fun getComponent(scope: CoroutineScope): WebViewComponent {
		if (components.containsKey(scope)) {
			return components.getValue(scope).component
		} else {
			// The new component's lifetime follows the derived scope, not the caller's scope
			// directly.
			return createComponent(scope.childSupervisorJobScope()).also {
				addComponent(scope, it)
			}.component
		}
	}

	private fun createComponent(scope: CoroutineScope): ComponentEntry {
		// Hilt hands the builder out through an activity-level entry point because the component
		// is not injected directly.
		val builder: WebViewComponent.Builder = EntryPoints.get(
			EntryPointAccessors.fromActivity(
				activity,
				WebViewComponentBuilderProvider::class.java
			),
			WebViewComponentBuilderProvider::class.java
		).builder()
		return ComponentEntry(
			scope = scope,
			component = builder.build()
		)
	}

	private fun addComponent(key: Any, entry: ComponentEntry): DisposableHandle {
		components[key] = entry
		// Removal and destruction happen only once the entry's scope completes, whether by
		// cancellation or normally.
		return entry.scope.invokeOnCompletion {
			components.remove(key)
			destroy(entry)
		}
	}

	private fun destroy(entry: ComponentEntry) {
		entry.scope.cancel()
		// Gets the WebView from the component's entry point, so the WebView destroyed here is
		// whatever that component supplies.
		EntryPoints.get(
			entry.component,
			WebViewEntryPoint::class.java
		).webView().destroy()
	}

	companion object {
		/**
		 * Lets code without injection obtain the manager from an activity's Hilt component.
		 */
		fun fromActivity(activity: Activity) = EntryPointAccessors.fromActivity(
			activity,
			Provider::class.java
		).provide()
	}

	data class ComponentEntry(val scope: CoroutineScope, val component: WebViewComponent)

	@EntryPoint
	@InstallIn(ActivityComponent::class)
	interface WebViewComponentBuilderProvider {
		fun builder(): WebViewComponent.Builder
	}

	@EntryPoint
	@InstallIn(ActivityComponent::class)
	interface Provider {
		fun provide(): WebViewComponentManager
	}
}

/*
 * Declares a Hilt component below the activity component, scoped by WebViewScoped, whose builder
 * takes no inputs.
 */
package cz.dorvezo.android.reactive.softphone.webview.component

import dagger.hilt.DefineComponent
import dagger.hilt.android.components.ActivityComponent

@WebViewScoped
@DefineComponent(parent = ActivityComponent::class)
internal interface WebViewComponent {
	@DefineComponent.Builder
	interface Builder {
		fun build(): WebViewComponent
	}
}

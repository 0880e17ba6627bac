package cz.dorvezo.android.reactive.extensions

/**
 * This provider adds default Light/Dark variants of Mocked Data to your Previews.
 * If the Light/Dark variants are not wanted - go ahead and use your own [PreviewSetupScopeProvider].
 */
class PreviewLightDark : PreviewSetupScopeProvider {
	/**
	 * Two entries give two preview variants, light first, then dark.
	 */
	override val values = sequenceOf(
        { scope: PreviewSetup -> scope.darkTheme { false } },
        { scope: PreviewSetup -> scope.darkTheme { true } },
	)
}

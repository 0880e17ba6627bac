/*
 * Turns native function-button objects streamed through BeltJNI into UI-ready FunctionsButtonInfo,
 * with labels translated by LocaleService and icons resolved as themed image assets. Each belt
 * becomes its own flow, and these are combined into one list of the latest values. Each native
 * object stays open only while it is that belt's current value. Click handlers check whether their
 * callback is closed before calling it.
 */
package cz.dorvezo.softphone.functions.usecase

import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.belts.asFlow
import cz.dorvezo.data.asset.ThemedAssetRequestResolver
import cz.dorvezo.libsoftphone.assets.ImageAssetDescriptor
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.libsoftphone.support.service.LocaleService
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.FunctionsButtonState
import cz.dorvezo.softphone.functions.data.NativeFunctionsButton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class FunctionButtonsUseCase(
	private val localeService: LocaleService
) {
	/**
	 * Map keys are ignored, and list order follows the map's value order. Because of combine,
	 * nothing is emitted until every belt has emitted once. Null entries are dropped, so a belt
	 * with no button simply shrinks the list.
	 */
	fun getButtonsInfoFlow(source: Map<*, BeltJNI<NativeFunctionsButton>>): Flow<List<FunctionsButtonInfo>> {
		return source.values
			.map { it.toButtonInfoFlow() }
			.combineFlatten()
			.map { infoList -> infoList.filterNotNull() }
	}

	fun getButtonInfoFlow(source: BeltJNI<NativeFunctionsButton>): Flow<FunctionsButtonInfo?> {
		// Closing runs before mapping, so when a new native object arrives, the previous one is
		// closed before its replacement is converted.
		return source.asFlow()
			.closeOnEach()
			.map { native -> native?.toButtonInfo() }
	}

	fun getButtonInfo(native: NativeFunctionsButton): FunctionsButtonInfo = with(native) {
		val labels = mapOf(
			FunctionsButtonState.Normal to style.labels.normal.toLocalizedString(),
			FunctionsButtonState.Active to style.labels.active.toLocalizedString()
		)

		// Labels always cover Normal and Active, but icons cover five states and are null when the
		// style defines none.
		val icons = style.icons?.let { icons ->
			mapOf(
				FunctionsButtonState.Normal to icons.normal.toImageAsset(),
				FunctionsButtonState.Active to icons.active.toImageAsset(),
				FunctionsButtonState.Pressed to icons.pressed.toImageAsset(),
				FunctionsButtonState.Hovered to icons.hover.toImageAsset(),
				FunctionsButtonState.Disabled to icons.disabled.toImageAsset()
			)
		}

		FunctionsButtonInfo(
			label = labels,
			icon = icons,
			contentDescription = style.tooltip.toLocalizedString(),
			onClick = interactions.press?.let { callback ->
				FunctionsButtonInfo.OnClick {
					// An info built earlier can still be clicked after its callback has been
					// closed, and in that case the click does nothing.
					if (!callback.isClosed) {
						callback()
					}
				}
			},
			onLongClick = interactions.longPress?.let { callback ->
				FunctionsButtonInfo.OnClick {
					if (!callback.isClosed) {
						callback()
					}
				}
			}
		)
	}

	private fun BeltJNI<NativeFunctionsButton>.toButtonInfoFlow(): Flow<FunctionsButtonInfo?> = getButtonInfoFlow(this)

	private fun NativeFunctionsButton.toButtonInfo(): FunctionsButtonInfo = getButtonInfo(this)

	private fun TranslationRequest.toLocalizedString(): String = localeService.resolveTranslationRequest(this)

	private fun AssetRequest.toImageAsset(): ImageAssetDescriptor {
		return ThemedAssetRequestResolver
			.resolveImageAssetRequest(this)
	}

	// Closes the previously emitted element on each new emission and the last one when the flow completes
	private fun <T : AutoCloseable?> Flow<T>.closeOnEach(): Flow<T> {
		var lastClosable: AutoCloseable? = null
		return onEach { closable ->
			lastClosable?.close()
			lastClosable = closable
		}
			.onCompletion { lastClosable?.close() }
	}

	// Combines the latest values of all flows into a list; no flows yield a single empty list
	private inline fun <reified T> Iterable<Flow<T>>.combineFlatten(): Flow<List<T>> {
		val list = this.toList()
		return when {
			// The vararg combine needs an array, which is why T is reified. For example, flows
			// emitting a, b and c give [a, b, c]; if the second then emits d, the result is [a, d,
			// c].
			list.isNotEmpty() -> list.toTypedArray().let { flows -> combine(*flows) { it.toList() } }
			else -> flowOf(listOf())
		}
	}
}

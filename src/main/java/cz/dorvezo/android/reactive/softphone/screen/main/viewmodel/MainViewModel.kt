/*
 * Gathers app-wide presentation inputs into one immutable UiState and exposes it as a StateFlow:
 * translations, colors, images, current locales and an image pipeline. The first state is read
 * synchronously from each source's current value. Each source is then bound so that a new emission
 * replaces only its own field through a data-class copy, leaving the other fields as they were.
 */
package cz.dorvezo.android.reactive.softphone.screen.main.viewmodel

import cz.dorvezo.android.reactive.softphone.ColorsProvider
import cz.dorvezo.android.reactive.softphone.ImagesProvider
import cz.dorvezo.android.reactive.softphone.TranslationsProvider
import cz.dorvezo.android.reactive.softphone.imageloader.ImagePipeline
import cz.dorvezo.android.reactive.softphone.repository.LocaleRepository
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.TranslationsRepository
import cz.dorvezo.android.reactive.softphone.usecases.ImageLoaderUseCase
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.MutableUiState
import cz.dorvezo.android.reactive.softphone.viewmodel.uistate.UiStateOwner
import cz.dorvezo.commons.bindTo
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

/**
 * Screen specific properties that are required for current screen.
 */
class MainViewModel @Inject constructor(
    localeRepository: LocaleRepository,
    translationsRepository: TranslationsRepository,
    themeRepository: ThemeRepository,
    imageLoaderUseCase: ImageLoaderUseCase,
) : BaseViewModel(), UiStateOwner<MainViewModel.UiState> {
    /**
     * Seeding from each source's .value gives the state a complete value before any binding emits.
     * Each bindTo lambda runs with the current UiState as receiver, so an emission from the colors
     * flow, for example, changes colors and keeps the other four fields.
     */
    private val mutableUiState: MutableUiState<UiState> =
        mutableUiState(
            initialValue =
                UiState(
                    translations = translationsRepository.translations.value,
                    colors = themeRepository.colors.value,
                    images = themeRepository.images.value,
                    locales = localeRepository.currentLocales.value,
                    imagePipeline = imageLoaderUseCase.imagePipeline.value
                ),
            translationsRepository.translations.bindTo { copy(translations = it) },
            themeRepository.colors.bindTo { copy(colors = it) },
            themeRepository.images.bindTo { copy(images = it) },
            localeRepository.currentLocales.bindTo { copy(locales = it) },
            imageLoaderUseCase.imagePipeline.bindTo { copy(imagePipeline = it) },
        )

    /**
     * Every field is non-null, so the seed read at construction must supply all five values.
     */
    data class UiState(
        val translations: TranslationsProvider,
        val colors: ColorsProvider,
        val images: ImagesProvider,
        val locales: List<Locale>,
        val imagePipeline: ImagePipeline,
    )

    /**
     * Consumers get a read-only StateFlow; only the bindings above change the state.
     */
    override val uiState: StateFlow<UiState> = mutableUiState.asUiState()
}

/*
 * Groups ready-made contracts for capturing, picking and choosing media. Each outer class takes
 * its config as the launch input. Their nested WithConfig classes and subclasses fix the config at
 * construction and launch with no input. Single-result variants pass a WithConfig instance to
 * SingleResultPickerContractDelegate.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.net.Uri

import androidx.activity.result.contract.ActivityResultContract

object MediaPickerContracts {
    class CaptureMedia : MediaCaptureBase() {
        open class WithConfig(
            config: CaptureConfig,
        ) : DefinedMediaCaptureBase(config)

        /**
         * Image and Video differ only in the MediaType they set. The supplied Uri factory runs on
         * every launch.
         */
        class Image(createResultUri: () -> Uri) : WithConfig(
            config = CaptureConfig(
                type = MediaType.Image,
                createResultUri = createResultUri,
            )
        )

        class Video(createResultUri: () -> Uri) : WithConfig(
            config = CaptureConfig(
                type = MediaType.Video,
                createResultUri = createResultUri,
            )
        )
    }

    /**
     * This contract allows you to invoke the OS Photo Picker.
     */
    class PickMedia : MediaPickerBase() {
        open class WithConfig(
            config: PickerConfig,
        ) : DefinedMediaPickerBase(config)

        /**
         * Calling Single() with no types uses the default, so the config gets MediaType.All and
         * PickMode.Single.
         */
        class Single(
            vararg type: MediaType = arrayOf(MediaType.All),
        ) : SingleResultPickerContractDelegate<Void?>(
            WithConfig(PickerConfig(*type, pickMode = PickMode.Single))
        )

        /**
         * Types come as an Array rather than vararg, which lets maxCount follow them. For example,
         * Multiple(maxCount = 3) picks up to 3 items of MediaType.All.
         */
        class Multiple(
            type: Array<out MediaType> = arrayOf(MediaType.All),
            maxCount: Int = Int.MAX_VALUE,
        ) : WithConfig(PickerConfig(*type, pickMode = PickMode.Multiple(maxCount = maxCount)))

        class Video : SingleResultPickerContractDelegate<Void?>(
            WithConfig(PickerConfig(MediaType.Video, pickMode = PickMode.Single))
        )

        class Videos(maxCount: Int = Int.MAX_VALUE) : WithConfig(
            PickerConfig(MediaType.Video, pickMode = PickMode.Multiple(maxCount = maxCount))
        )

        class Image : SingleResultPickerContractDelegate<Void?>(
            WithConfig(PickerConfig(MediaType.Image, pickMode = PickMode.Single))
        )

        class Images(maxCount: Int = Int.MAX_VALUE) : WithConfig(
            PickerConfig(MediaType.Image, pickMode = PickMode.Multiple(maxCount = maxCount))
        )

        class Audio : SingleResultPickerContractDelegate<Void?>(
            WithConfig(PickerConfig(MediaType.Audio, pickMode = PickMode.Single))
        )

        /**
         * Unlike Videos and Images, Audios takes no maxCount and relies on PickMode.Multiple's own
         * default.
         */
        class Audios : WithConfig(
            PickerConfig(MediaType.Audio, pickMode = PickMode.Multiple())
        )
    }

    class ChooseMedia : MediaPickerChooserBase() {
        open class WithConfig(
            config: ChooserConfig,
        ) : DefinedMediaPickerChooserBase(config)

        /**
         * Each multi-result contract becomes one chooser option, in argument order.
         */
        class Multiple(
            title: String,
            vararg contracts: ActivityResultContract<Void?, List<Uri>>,
        ) : WithConfig(
            ChooserConfig.create_multiple(title, *contracts)
        )

        /**
         * Builds options from single-result contracts, but the chooser contract itself still
         * returns a list to the delegate.
         */
        class Single(
            title: String,
            vararg contracts: ActivityResultContract<Void?, Uri?>,
        ) : SingleResultPickerContractDelegate<Void?>(
            WithConfig(ChooserConfig.create_single(title, *contracts))
        )
    }
}

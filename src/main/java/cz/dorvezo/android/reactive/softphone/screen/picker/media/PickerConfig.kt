/*
 * Picker settings made of a set of media types and a pick mode, which default to all types and a
 * single pick.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.media

/**
 * Config for the file/media picker.
 */
data class PickerConfig(
    val types: Set<MediaType> = setOf(MediaType.All),
    val pickMode: PickMode = PickMode.Single,
) {
    /**
     * Vararg form of the constructor; repeated types collapse through toSet.
     */
    constructor(
        vararg type: MediaType = arrayOf(MediaType.All),
        pickMode: PickMode = PickMode.Single,
    ) : this(type.toSet(), pickMode)
}

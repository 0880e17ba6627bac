package cz.dorvezo.data

/**
 * A ringtone to play: its display [title] and the [resource] the player reads, either a content
 * Uri, a raw resource name, or an opened file descriptor of it.
 *
 * A null resource is the silent ringtone, which plays nothing.
 */
data class RingtoneItem(
    val title: String,
    val resource: Any?,
) {
    val isSilent: Boolean
        get() = resource == null
}

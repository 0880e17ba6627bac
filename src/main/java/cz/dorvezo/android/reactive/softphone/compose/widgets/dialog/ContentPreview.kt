package cz.dorvezo.android.reactive.softphone.compose.widgets.dialog

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a piece of content on its own background, sized to the content.
 */
@Preview(showBackground = true)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class ContentPreview

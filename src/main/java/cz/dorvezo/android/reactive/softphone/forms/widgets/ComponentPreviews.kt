package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.ui.tooling.preview.Preview

/** Preview of a component on its background in the English locale. */
@Preview(showBackground = true, locale = "en")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class ComponentPreviewEn

/** Preview of a component on its background in the Czech locale. */
@Preview(showBackground = true, locale = "cs")
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class ComponentPreviewCs

/*
 * Titled, described container whose entries may hold widgets of any type.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetGroup : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IterableFormsWidget<FormsWidget>

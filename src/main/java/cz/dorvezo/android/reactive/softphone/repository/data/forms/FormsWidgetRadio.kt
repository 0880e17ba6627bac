/*
 * Keyed widget with title, description and icon whose entries are FormsWidgetOption items.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetRadio : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget, IterableFormsWidget<FormsWidgetOption>

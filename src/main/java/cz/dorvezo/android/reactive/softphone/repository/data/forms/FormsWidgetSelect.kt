/*
 * Declares the same members as FormsWidgetRadio: keyed, titled, described, iconified and iterating
 * FormsWidgetOption entries.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetSelect : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget, IterableFormsWidget<FormsWidgetOption>

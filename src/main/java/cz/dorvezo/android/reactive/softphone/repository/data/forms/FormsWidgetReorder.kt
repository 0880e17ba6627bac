/*
 * Keyed draggable list whose entries are FormsWidgetOption items, with title, description and
 * icon.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetReorder : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, KeyedWidget, DraggableListWidget, IterableFormsWidget<FormsWidgetOption>

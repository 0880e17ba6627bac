/*
 * Draggable list widget with title, description and icon, plus an accountPage string.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetAccountList : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, DraggableListWidget {
	val accountPage: String
}

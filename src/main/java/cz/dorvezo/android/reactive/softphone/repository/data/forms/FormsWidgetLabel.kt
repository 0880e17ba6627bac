/*
 * Same member set as FormsWidgetButton: title, description, icon and action.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetLabel : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, InvocableFormsWidget

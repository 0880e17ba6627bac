/*
 * Widget combining title, description, icon and an action, with no fields of its own.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetButton : FormsWidget, TitledFormsWidget, DescribedFormsWidget, IconifiedFormsWidget, InvocableFormsWidget

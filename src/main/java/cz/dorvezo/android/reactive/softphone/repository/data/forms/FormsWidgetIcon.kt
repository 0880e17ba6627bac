/*
 * Widget whose only content is the optional icon from IconifiedFormsWidget.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidgetIcon : FormsWidget, IconifiedFormsWidget

/*
 * Declares one stateless forms action instance with generated equality and toString.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

data object ResetAppFormsAction : FormsUiAction

/*
 * Action subtype with no fields, told apart from the others only by its type.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidSystemSettings : FormsAction

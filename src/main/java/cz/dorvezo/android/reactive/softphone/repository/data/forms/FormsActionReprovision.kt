/*
 * Action subtype with no fields; its type is its whole payload.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionReprovision : FormsAction

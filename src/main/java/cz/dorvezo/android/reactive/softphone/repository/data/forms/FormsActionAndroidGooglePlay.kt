/*
 * Action subtype with no fields; the type alone identifies it.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionAndroidGooglePlay : FormsAction

/*
 * Empty root type that all the action interfaces here extend.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsAction

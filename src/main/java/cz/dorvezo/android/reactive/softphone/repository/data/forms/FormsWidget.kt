/*
 * Empty base type that every widget and widget mixin here extends.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsWidget

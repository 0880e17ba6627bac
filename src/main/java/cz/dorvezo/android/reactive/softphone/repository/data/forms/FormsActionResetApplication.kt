/*
 * Field-less action subtype, recognised only by its type.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionResetApplication : FormsAction

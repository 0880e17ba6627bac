/*
 * Contract for types that provide a ContactPicker through a read-only property.
 */
package cz.dorvezo.contact

interface ContactPickerOwner {

    val contactPicker: ContactPicker

}

package cz.dorvezo.cloudsoftphone.registration

import cz.dorvezo.ali.JNI

/**
 * One country offered by the phone number registration, filled in by native code.
 *
 * DONT change the @JNI annotation, it is used in the binding code
 */
data class CountryData @JNI constructor(
    @JNI val name: String,
    @JNI val callCode: String,
    @JNI val iso2: String,
    @JNI val olympicCode: String,
)

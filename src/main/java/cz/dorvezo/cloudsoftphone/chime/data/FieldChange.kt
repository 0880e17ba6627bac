package cz.dorvezo.cloudsoftphone.chime.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.Json

/**
 * One changed field of a meeting or account update: the field [name] and its new [value].
 */
class FieldChange @JNI constructor(
    @field:JNI val name: String,
    @field:JNI val value: Json,
)

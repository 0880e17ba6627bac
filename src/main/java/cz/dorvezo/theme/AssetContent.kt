package cz.dorvezo.theme

import cz.dorvezo.ali.Deserializer
import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.RecursiveAutoCloseable

/**
 * Represents an asset with its content and content type.
 */
data class AssetContent @JNI constructor(
    @get:JNI val content: Deserializer,
    @get:JNI val contentType: String
) : RecursiveAutoCloseable

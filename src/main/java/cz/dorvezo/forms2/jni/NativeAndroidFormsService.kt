package cz.dorvezo.forms2.jni

import cz.dorvezo.ali.JNI

/**
 * Holds no members or state here and is marked with the JNI annotation.
 */
@JNI
internal object NativeAndroidFormsService

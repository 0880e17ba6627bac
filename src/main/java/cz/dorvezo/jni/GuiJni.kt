/*
 * Groups what native code reads through GuiJni, which is only the theme; injection builds it from
 * a Jni by creating a fresh ThemeJni.
 */
package cz.dorvezo.jni

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable

import javax.inject.Inject

data class GuiJni @JNI public constructor(
    @get:JNI
    @get:JvmName("get_theme")
    public val theme: ThemeJni
): RecursiveAutoCloseable {
    @Inject
    public constructor(jni: Jni): this(ThemeJni(jni))
}

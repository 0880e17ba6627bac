/*
 * Describes resources for the white-labelled app by name and description. Android resources add a
 * type name, a way to format a typed value as resource text, and a reference string. The sealed
 * interface fixes five descriptor kinds, each pairing a value type with an Android type name:
 * color, dimen, string, bool and integer.
 */
package cz.dorvezo.cloudsoftphone.whitelabel.schema

import cz.dorvezo.cloudsoftphone.whitelabel.schema.data.AndroidColor
import cz.dorvezo.cloudsoftphone.whitelabel.schema.data.AndroidDimension

/**
 * Represents resources that can be included in the white labelled App.
 */
interface ResourceDescriptor {
    val name: String
    val description: String

    sealed interface AndroidResource<T> : ResourceDescriptor {
        val androidTypeName: String

        data class ColorDescriptor(
            override val name: String,
            override val description: String
        ) : AndroidResource<AndroidColor> {
            override val androidTypeName: String = "color"
            override fun toResourceValue(value: AndroidColor) = value.toAndroidValue()
        }

        data class DimensionDescriptor(
            override val name: String,
            override val description: String
        ) : AndroidResource<AndroidDimension> {
            override val androidTypeName: String = "dimen"
            override fun toResourceValue(value: AndroidDimension) = value.toAndroidValue()
        }

        data class StringDescriptor(
            override val name: String,
            override val description: String
        ) : AndroidResource<String> {
            override val androidTypeName: String = "string"
            override fun toResourceValue(value: String) = value
        }

        data class BooleanDescriptor(
            override val name: String,
            override val description: String
        ) : AndroidResource<Boolean> {
            override val androidTypeName: String = "bool"
            override fun toResourceValue(value: Boolean) = if (value) "true" else "false"
        }

        data class IntegerDescriptor(
            override val name: String,
            override val description: String
        ) : AndroidResource<Int> {
            override val androidTypeName: String = "integer"
            override fun toResourceValue(value: Int) = value.toString()
        }

        /**
         * For packageName "com.example" and name "primary" on a color descriptor, this returns
         * @[com.example:]color/primary. The brackets and colon are literal text around the package
         * name.
         */
        fun toAndroidResourceName(packageName: String): String = buildString {
            append("@[$packageName:]")
            append(androidTypeName)
            append("/")
            append(name)
        }

        /**
         * Each descriptor converts its typed value into the text stored as the resource value.
         * Strings pass through unchanged, integers use toString, and booleans become "true" or
         * "false".
         */
        fun toResourceValue(value: T): String
    }
}

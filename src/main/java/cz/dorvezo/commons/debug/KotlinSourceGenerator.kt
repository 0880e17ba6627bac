/*
 * Turns a runtime value into the text of a Kotlin expression that rebuilds it, so that captured
 * values can be pasted into tests. renderValueToKotlinSource starts a recursive walk in render,
 * which picks a renderer by runtime type. Container and data class renderers call back into render
 * with the indent raised by 4. An identity set holds the data class and Parcelable instances
 * currently being rendered so that cycles end in a placeholder. A Parcelable is marshalled to a
 * Base64 blob inside a call to materializeParcelableFromBlob, which reverses the encoding at test
 * time.
 */
package cz.dorvezo.commons.debug

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.io.encoding.Base64
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.full.primaryConstructor
import kotlin.reflect.jvm.jvmName

/**
 *  Renders this value as a portable Kotlin literal expression.
 *
 *  Supported types include:
 *  - [KotlinSourceGeneratable] (fully delegated)
 *  - Primitives
 *  - null
 *  - Data classes in general
 *  - [List]s, [Pair]s, [Map]s, [Set]s, [Triple]
 *  - [Enum]s
 *  - [Parcelable] (must be defined in the target compilation)
 *
 *  No aliases are generated.
 */
fun renderValueToKotlinSource(value: Any?): String {
    // Identity rather than equals is used, so two equal but distinct data class instances on the
    // same path are not taken for a cycle.
    val visiting = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
    return render(value, visiting, indent = 0)
}

/**
 *  Utility function to recover a [Parcelable] from the blob that was generated with
 *  [renderValueToKotlinSource] for a [Parcelable].
 */
@Suppress("DEPRECATION")
inline fun <reified T : Parcelable> materializeParcelableFromBlob(
    blob: String
): T = materializeParcelableFromBlob<T>(T::class, blob)

/**
 * Decodes the Base64 text, loads the bytes into a fresh Parcel and reads one Parcelable back,
 * using T's class loader to resolve the class name that writeParcelable stored. The !! throws if
 * the parcel held null.
 */
fun <T : Parcelable> materializeParcelableFromBlob(
    kClass: KClass<T>,
    blob: String,
): T {
    val parcel = Parcel.obtain()
    return try {
        val bytes = kotlin.io.encoding.Base64.decode(blob)
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the position at the end of the data, so it must be rewound or the read
        // would find nothing.
        parcel.setDataPosition(0)

        // Above TIRAMISU the typed overload is used, while TIRAMISU and lower take the deprecated
        // untyped one.
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            parcel.readParcelable(kClass.java.classLoader, kClass.java)!!
        } else {
            parcel.readParcelable<T>(kClass.java.classLoader)!!
        }
    } finally {
        // Recycled in finally, so the pooled Parcel goes back even when decoding or reading
        // throws.
        parcel.recycle()
    }
}

/**
 * Branch order decides the output. Because List, Map and Set come before KotlinSourceGeneratable,
 * a collection that also implements it is still rendered with listOf, mapOf or setOf. Byte and
 * Short are written as plain Int text, so a Byte of -3 becomes -3, and a Long of 5 becomes 5L.
 * Output from toKotlinSource is inserted as is, without re-indenting.
 */
private fun render(value: Any?, visiting: MutableSet<Any>, indent: Int): String = when (value) {
    null -> "null"
    is String -> "\"${escape(value)}\""
    is Char -> "'${escapeChar(value)}'"
    is Boolean -> value.toString()
    is Byte -> value.toInt().toString()
    is Short -> value.toInt().toString()
    is Int -> value.toString()
    is Long -> "${value}L"
    is Float -> renderFloat(value)
    is Double -> renderDouble(value)
    is Enum<*> -> renderEnum(value)
    is List<*> -> renderList(value, visiting, indent)
    is Pair<*, *> -> renderPair(value, visiting, indent)
    is Triple<*, *, *> -> renderTriple(value, visiting, indent)
    is Map<*, *> -> renderMap(value, visiting, indent)
    is Set<*> -> renderSet(value, visiting, indent)
    is KotlinSourceGeneratable -> value.toKotlinSource()
    else -> renderObject(value, visiting, indent)
}

private fun renderList(
    value: List<*>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    val childIndent = indent + 4
    return buildString {
        append("listOf(\n")
        append(value.joinToString(separator = ",\n") { element ->
            " ".repeat(childIndent) + render(element, visiting, childIndent)
        })

        append("\n")
        append(" ".repeat(indent))
        append(")")
    }
}

private fun renderPair(
    value: Pair<*, *>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    val childIndent = indent + 4
    return buildString {
        append("Pair(\n")
        append(" ".repeat(childIndent))
        append(render(value.first, visiting, childIndent))
        append(",\n")
        append(" ".repeat(childIndent))
        append(render(value.second, visiting, childIndent))
        append("\n")
        append(" ".repeat(indent))
        append(")")
    }
}

private fun renderTriple(
    value: Triple<*, *, *>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    val childIndent = indent + 4
    return buildString {
        append("Triple(\n")
        append(" ".repeat(childIndent))
        append(render(value.first, visiting, childIndent))
        append(",\n")
        append(" ".repeat(childIndent))
        append(render(value.second, visiting, childIndent))
        append(",\n")
        append(" ".repeat(childIndent))
        append(render(value.third, visiting, childIndent))
        append("\n")
        append(" ".repeat(indent))
        append(")")
    }
}

private fun renderMap(
    value: Map<*, *>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    val childIndent = indent + 4
    return buildString {
        append("mapOf(\n")
        // Entries become key to value pairs in the map's own iteration order.
        append(value.entries.joinToString(",\n") { (k, v) ->
            " ".repeat(childIndent) +
                    render(k, visiting, childIndent) +
                    " to " +
                    render(v, visiting, childIndent)
        })
        append("\n")
        append(" ".repeat(indent))
        append(")")
    }
}

private fun renderSet(
    value: Set<*>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    val childIndent = indent + 4
    return buildString {
        append("setOf(\n")
        append(value.joinToString(",\n") { element ->
            " ".repeat(childIndent) + render(element, visiting, childIndent)
        })
        append("\n")
        append(" ".repeat(indent))
        append(")")
    }
}

private fun renderObject(
    value: Any,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    // Data classes are checked first, then singleton objects, which render as their name only,
    // then Parcelable. Anything else falls back to toString, which may not be valid Kotlin.
    val clazz = value::class

    return when {
        clazz.isData ->
            renderDataClass(value, clazz, visiting, indent)

        clazz.objectInstance != null ->
            renderKotlinObjectClass(clazz)

        Parcelable::class.java.isAssignableFrom(clazz.java) ->
            renderParcelable(value as Parcelable, clazz, visiting)

        else -> value.toString()
    }
}

private fun renderKotlinObjectClass(
    kClass: KClass<out Any>,
): String = getKClassImportableName(kClass)

private fun renderDataClass(
    value: Any,
    clazz: KClass<out Any>,
    visiting: MutableSet<Any>,
    indent: Int,
): String {
    // add returns false when this exact instance is already an ancestor on the current path, so a
    // placeholder is returned instead of recursing forever.
    if (!visiting.add(value)) {
        return "/* cycle: ${clazz.simpleName} */ ${clazz.simpleName}(/* ... */)"
    }

    return try {
        val ctor = checkNotNull(clazz.primaryConstructor) {
            "Data class ${clazz.qualifiedName} has no primary constructor"
        }

        // Constructor parameters are paired with properties by name, and a parameter with no
        // same-named property fails the checkNotNull below.
        val propsByName = clazz.memberProperties.associateBy { it.name }

        if(ctor.parameters.isEmpty()) {
            getKClassImportableName(clazz) + "()"
        } else {
            val childIndent = indent + 4
            buildString {
                append(getKClassImportableName(clazz))
                append("(\n")
                append(ctor.parameters.joinToString(",\n") { param ->
                    val property = checkNotNull(propsByName[param.name]) {
                        "No property found for constructor parameter ${param.name} in ${clazz.qualifiedName}"
                    }

                    // The getter is called on the live instance, so the rendered value is the
                    // property's current state.
                    val propertyValue = (property as KProperty1<Any, *>).getter.call(value)

                    " ".repeat(childIndent) +
                            "${param.name} = " +
                            render(propertyValue, visiting, childIndent)
                })
                append("\n")
                append(" ".repeat(indent))
                append(")")
            }
        }
    } finally {
        // Removed in finally, so later siblings that reference the same instance render in full.
        // Only true ancestors count as a cycle.
        visiting.remove(value)
    }
}

// Drops the package and turns nested class separators into dots (e.g. `Session.Option`),
// so only the outermost class has to be imported.
private fun getKClassImportableName(kClass : KClass<*>): String = buildString {
    val className = kClass.jvmName
    // When there is no dot, as for a class in the default package, the whole JVM name is used with
    // only the $ replaced.
    val startIdx = className.lastIndexOf('.')

    if(startIdx != -1) {
        append(className.substring(startIdx + 1).replace('$', '.'))
    } else {
        append(className.replace('$', '.'))
    }
}

private fun Parcelable.marshall() : ByteArray {
    val parcel = Parcel.obtain()
    return try {
        // writeParcelable stores the class name before the contents, which is what readParcelable
        // in materializeParcelableFromBlob expects.
        parcel.writeParcelable(this, 0)
        parcel.marshall()
    } finally {
        parcel.recycle()
    }
}

private fun renderParcelable(value: Parcelable, clazz: KClass<out Any>, visiting: MutableSet<Any>): String {
    if (!visiting.add(value)) {
        return "/* cycle: ${value::class.simpleName} */ ${value::class.simpleName}(/* ... */)"
    }

    return try {
        // Base64 output uses only letters, digits, +, / and =, so it can sit in a string literal
        // without escaping. The value's toString is appended as a comment for readability.
        val parcelBlob: String = Base64.encode(value.marshall())
        "materializeParcelableFromBlob<${getKClassImportableName(clazz)}>(\"$parcelBlob\") /* $value */"
    } finally {
        visiting.remove(value)
    }
}

private fun renderEnum(value: Enum<*>): String =
    "${getKClassImportableName(value::class)}.${value.name}"

/**
 * NaN and the infinities have no literal form, so named constants are used instead. Other values
 * get an f suffix, for example 1.5 becomes 1.5f and 1.0E10 becomes 1.0E10f.
 */
private fun renderFloat(value: Float): String = when {
    value.isNaN() -> "Float.NaN"
    value == Float.POSITIVE_INFINITY -> "Float.POSITIVE_INFINITY"
    value == Float.NEGATIVE_INFINITY -> "Float.NEGATIVE_INFINITY"
    else -> "${value}f"
}

private fun renderDouble(value: Double): String = when {
    value.isNaN() -> "Double.NaN"
    value == Double.POSITIVE_INFINITY -> "Double.POSITIVE_INFINITY"
    value == Double.NEGATIVE_INFINITY -> "Double.NEGATIVE_INFINITY"
    else -> value.toString()
}

/**
 * $ is escaped so that the generated literal does not start a string template. For example, a"$b
 * becomes a\"\$b. Control characters other than those listed pass through unchanged.
 */
private fun escape(s: String): String =
    buildString {
        s.forEach { c -> append(
            when (c) {
                '\\' -> "\\\\"
                '"' -> "\\\""
                '$' -> "\\$"
                '\n' -> "\\n"
                '\r' -> "\\r"
                '\t' -> "\\t"
                '\b' -> "\\b"
                else -> c
            })
        }
    }

/**
 * Inside a char literal the single quote needs escaping instead of the double quote, and $ needs
 * none.
 */
private fun escapeChar(c: Char): String = when (c) {
    '\\' -> "\\\\"
    '\'' -> "\\'"
    '\n' -> "\\n"
    '\r' -> "\\r"
    '\t' -> "\\t"
    '\b' -> "\\b"
    else -> c.toString()
}

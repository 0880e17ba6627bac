package dev.milalio.bundlizer

/**
 * Keys shared by [BundleEncoder] and [BundleDecoder].
 *
 * A class is written as a Bundle keyed by its property names; a list or map as a Bundle keyed by
 * element index ("0", "1", ...; a map's keys and values alternate) with the element count under
 * [SIZE_KEY]. A value that is not a structure and has no key of its own (a top-level primitive) is
 * stored under [VALUE_KEY]. Null is stored as a null entry under its key.
 */
internal object BundleCoding {
    const val SIZE_KEY = "\$bundlizer:size"
    const val VALUE_KEY = "\$bundlizer:value"
}

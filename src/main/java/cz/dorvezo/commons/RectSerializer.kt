/*
 * Encodes an Android Rect as a structure of four Int elements at indices 0 to 3: left, top, right
 * and bottom. Decoding accepts these elements in whatever order the format yields them.
 */
package cz.dorvezo.commons

import android.graphics.Rect
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object RectSerializer : KSerializer<Rect> {
    /**
     * The order of the elements here fixes the indices that serialize and deserialize use, so all
     * three must stay in step.
     */
    override val descriptor = buildClassSerialDescriptor("android.graphics.Rect") {
        element("left", Int.serializer().descriptor)
        element("top", Int.serializer().descriptor)
        element("right", Int.serializer().descriptor)
        element("bottom", Int.serializer().descriptor)
    }
    override fun serialize(encoder: Encoder, value: Rect) {
        encoder.encodeStructure(descriptor) {
            encodeIntElement(descriptor, 0, value.left)
            encodeIntElement(descriptor, 1, value.top)
            encodeIntElement(descriptor, 2, value.right)
            encodeIntElement(descriptor, 3, value.bottom)
        }
    }

    override fun deserialize(decoder: Decoder): Rect = decoder.decodeStructure(descriptor){
        // Any field missing from the input keeps 0, so an empty structure decodes to Rect(0, 0, 0,
        // 0).
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        // The loop runs until DECODE_DONE, and a format that reads elements in order yields 0, 1,
        // 2, 3 and then DECODE_DONE. Any other index, such as 4, throws.
        while (true){
            val index = decodeElementIndex(descriptor)
            when (index) {
                0 -> left = decodeIntElement(descriptor, 0)
                1 -> top = decodeIntElement(descriptor, 1)
                2 -> right = decodeIntElement(descriptor, 2)
                3 -> bottom = decodeIntElement(descriptor, 3)
                CompositeDecoder.DECODE_DONE -> break
                else -> error("Unexpected index: $index")
            }
        }
        Rect(left, top, right, bottom)
    }
}

/*
 * Registers the single tag "primitive" and hands every lookup to the wrapped decoder.
 * decoderForTag accepts only that tag, currentDecoder always returns the wrapped decoder, and
 * decodeElementIndex always reports element 0.
 */
package app.codec

import app.descriptor.Descriptor
import app.element.Decoder
import app.element.DecoderConfig
import app.element.DecoderResult

internal class PrimitiveDecoder(config: DecoderConfig, private val primitiveDecoder: Decoder) :
    BaseDecoder(config) {
    init {
        tags.add("primitive")
    }

    // The tag is compared by reference, not by content.
    override fun decoderForTag(tag: String): DecoderResult =
        if (tag === "primitive") {
            primitiveDecoder
        } else {
            throw IllegalArgumentException("This input can only handle primitives with 'primitive' tag")
        }

    override fun currentDecoder(): DecoderResult = primitiveDecoder

    override fun decodeElementIndex(descriptor: Descriptor): Int = 0
}

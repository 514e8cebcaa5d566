package app.input

import android.os.SystemClock
import checks.Checks
import extractor.DefaultMediaInput
import extractor.MediaInput
import extractor.MediaOutput
import extractor.SeekIndex
import extractor.TrackSink
import output.OutputTarget
import seeking.OffsetSeekIndex
import streams.ByteSource
import java.io.IOException

@Suppress("KotlinConstantConditions")
class BitPositionInput private constructor(
    // Selects the role of this instance; bits and source are read according to it.
    @JvmField val kind: Int,
    @JvmField var bits: Long = 0L,
    @JvmField var source: Any? = null
) : MediaInput, MediaOutput {

    constructor(kind: Int) : this(kind, 0L)

    constructor(input: DefaultMediaInput, startOffset: Long) : this(1, startOffset, input) {
        // The wrapped input must already be at or past startOffset, so the first reported position
        // is never negative.
        Checks.checkArgument(input.readPosition >= startOffset)
    }
    constructor(startOffset: Long, output: OutputTarget) : this(2, startOffset, output)
    constructor(source: ByteSource) : this(3, 262144L, source)

    override fun resetPeekPosition() {
        (source as DefaultMediaInput).peekBufferPosition = 0
    }

    override fun getPosition(): Long {
        // Positions are reported relative to startOffset, so readPosition 1000 with bits 200 gives
        // 800. Length and peek position shift by the same amount.
        return (source as DefaultMediaInput).readPosition - bits
    }

    override fun getLength(): Long {
        return (source as DefaultMediaInput).streamLength - bits
    }

    override fun getPeekPosition(): Long {
        return (source as DefaultMediaInput).getPeekPosition() - bits
    }

    @Throws(IOException::class)
    override fun readFully(buffer: ByteArray?, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (source as DefaultMediaInput).readFully(buffer, offset, length, allowEndOfInput)
    }

    @Throws(IOException::class)
    override fun peekFully(buffer: ByteArray?, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        return (source as DefaultMediaInput).peekFully(buffer, offset, length, allowEndOfInput)
    }

    @Throws(IOException::class)
    override fun peekBytes(offset: Int, buffer: ByteArray?, length: Int) {
        (source as DefaultMediaInput).peekFully(buffer, offset, length, false)
    }

    @Throws(IOException::class)
    override fun advancePeekPosition(length: Int) {
        (source as DefaultMediaInput).advancePeekPosition(length)
    }

    @Throws(IOException::class)
    override fun skipFully(length: Int) {
        (source as DefaultMediaInput).skipBytes(length, false)
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray?, offset: Int, length: Int): Int {
        return (source as DefaultMediaInput).read(buffer, offset, length)
    }

    override fun track(id: Int, type: Int): TrackSink {
        return (source as OutputTarget).track(id, type)
    }

    override fun endTracks() {
        (source as OutputTarget).endTracks()
    }

    override fun setSeekIndex(seekIndex: SeekIndex?) {
        (source as OutputTarget).setSeekIndex(OffsetSeekIndex(this, seekIndex))
    }

    @Throws(IOException::class)
    override fun readBytes(offset: Int, buffer: ByteArray?, length: Int) {
        (source as DefaultMediaInput).readFully(buffer, offset, length, false)
    }

    /** Clears the bits of this word and of all following ones.  */
    fun clearBits() {
        bits = 0
        (source as? BitPositionInput)?.clearBits()
    }

    /**
     * Checks whether this row has a bit at `index` (zero-based).
     *
     * @param index A zero-based index.
     * @return Whether this row has a bit at `index`.
     */
    fun hasBit(index: Int): Boolean {
        // Each instance holds 64 bits, and further bits live in a chain through source, so index
        // 70 reads bit 6 of the next word. Asking past the end appends an empty kind-4 word and
        // returns false.
        if (index >= 64) {
            return (source as? BitPositionInput ?: BitPositionInput(4).also { source = it }).hasBit(
                index - 64
            )
        }
        return bits and (1L shl index) != 0L
    }

    /**
     * Returns the number of set bits less than `index` (zero-based).
     *
     * @param index A zero-based index.
     * @return The number of set bits less than `index`.
     */
    fun countBitsBefore(index: Int): Int {
        val source = source as? BitPositionInput
        return if (source == null) {
            if (index >= 64) {
                bits.countOneBits()
            } else {
                (bits and ((1L shl index) - 1)).countOneBits()
            }
        } else {
            if (index < 64) {
                return (bits and ((1L shl index) - 1)).countOneBits()
            }
            // All 64 bits of this word count, plus the bits below index - 64 in the following
            // words.
            return source.countBitsBefore(index - 64) + bits.countOneBits()
        }
    }

    /**
     * For kind 4, returns the bits in binary, the following words first, joined by "xx".
     *
     * @return A string representation of this instance.
     */
    override fun toString(): String {
        return when (kind) {
            4 -> {
                // toBinaryString drops leading zeros, so words in the chain are not padded to 64
                // digits.
                if (source == null)
                    java.lang.Long.toBinaryString(bits)
                else
                    source.toString() + "xx" + java.lang.Long.toBinaryString(bits)
            }
            else -> super.toString()
        }
    }

    fun recordFailure(failure: Exception) {
        val nowMs = SystemClock.elapsedRealtime()
        if (source as Exception? == null) {
            source = failure
            // bits holds a deadline 100 ms after the first failure, on the elapsedRealtime clock.
            // Failures before that deadline are neither kept nor thrown.
            bits = nowMs + 100
        } else if (nowMs >= bits) {
            // Once the interval since the first failure has passed, throw it with the later
            // failures attached as suppressed exceptions.
            if (source !== failure) {
                (source as Exception).addSuppressed(failure)
            }
            val f = source
            // source is cleared before throwing, so the next failure starts a new window.
            source = null
            throw f as Exception
        }
    }
}

/*
 * Parses ZIP local file headers from input that may arrive in pieces, gathering bytes in buffer
 * across parse calls. parse first collects the fixed LOCHDR part. From it, parse reads the
 * signature, compressed size, method and name length. It then collects the variable part up to
 * entryEnd and decodes the name. buildEntry snapshots the header bytes and resets the state for
 * the next entry. If the header is still incomplete, buildEntry returns a partial snapshot and
 * keeps the state.
 */
package app.delivery;

import java.util.Arrays;
import java.util.zip.ZipEntry;

public final class ZipEntryParser {
    public int bufferedCount = 0;
    public byte[] buffer = new byte[4096];
    public String name = null;
    /**
     * -1 means the fixed header has not been examined yet; parse reads it once per entry.
     */
    public long signature = -1;
    public int nameLength = -1;
    public long compressedSize = -1;
    /**
     * Starts at the fixed header size and grows to the full header length once the name and
     * extra-field lengths are known.
     */
    public int entryEnd = ZipEntry.LOCHDR;
    public int compressionMethod = -1;
    public boolean sawBadSignature = false;

    // Copies bytes until the buffer holds the required count; -1 means more input is needed.
    public final int fillBuffer(int required, int offset, int count, byte[] data) {
        int buffered = this.bufferedCount;
        // Already full: nothing is consumed, so 0 adds nothing to the caller's running count.
        if (buffered >= required) {
            return 0;
        }
        int min = Math.min(count, required - buffered);
        System.arraycopy(data, offset, this.buffer, this.bufferedCount, min);
        int newCount = this.bufferedCount + min;
        this.bufferedCount = newCount;
        if (newCount < required) {
            return -1;
        }
        // With 10 bytes buffered, required 30 and count 50, 20 bytes are copied and 20 is
        // returned.
        return min;
    }

    public final int parse(int offset, byte[] data, int count) {
        // Holds the input bytes consumed so far in this call; -1 means the whole chunk was
        // absorbed without completing the fixed header.
        int fillBuffer = fillBuffer(ZipEntry.LOCHDR, offset, count, data);
        if (fillBuffer != -1) {
            if (this.signature == -1) {
                byte[] header = this.buffer;
                // Joins two 16-bit reads into one 32-bit value, with the one at offset 2 as the
                // high half.
                long rawSignature = ZipUtils.readUnsignedShort(header, 0) | (ZipUtils.readUnsignedShort(header, 2) << 16);
                this.signature = rawSignature & 4294967295L;
                if (rawSignature == ZipEntry.LOCSIG) {
                    this.sawBadSignature = false;
                    byte[] localHeader = this.buffer;
                    // The 32-bit compressed size is built the same way and masked so it stays
                    // non-negative as a long.
                    long size = (ZipUtils.readUnsignedShort(localHeader, ZipEntry.LOCSIZ) | (ZipUtils.readUnsignedShort(localHeader, ZipEntry.LOCSIZ + 2) << 16)) & 4294967295L;
                    this.compressedSize = size;
                    this.compressionMethod = ZipUtils.readUnsignedShort(this.buffer, ZipEntry.LOCHOW);
                    int fileNameLength = ZipUtils.readUnsignedShort(this.buffer, ZipEntry.LOCNAM);
                    this.nameLength = fileNameLength;
                    // For example, a 9-byte name and 4 extra bytes give entryEnd 30 + 9 + 4 = 43.
                    int headerEnd = ZipUtils.readUnsignedShort(this.buffer, ZipEntry.LOCEXT) + fileNameLength + ZipEntry.LOCHDR;
                    this.entryEnd = headerEnd;
                    int length = this.buffer.length;
                    // Doubles the capacity until the whole header fits: a 5000-byte header grows
                    // 4096 to 8192, and copyOf keeps the bytes already read.
                    while (length < headerEnd) {
                        length += length;
                    }
                    if (length != this.buffer.length) {
                        this.buffer = Arrays.copyOf(this.buffer, length);
                    }
                } else {
                    // entryEnd stays at the fixed size, so the second fill consumes nothing and no
                    // name is decoded.
                    this.sawBadSignature = true;
                }
            }
            // Continues in data after the bytes the first fill took.
            int fillBuffer2 = fillBuffer(this.entryEnd, offset + fillBuffer, count - fillBuffer, data);
            if (fillBuffer2 == -1) {
                // Bytes consumed from this chunk stay buffered, so the next call resumes where
                // this one stopped.
                return -1;
            }
            fillBuffer += fillBuffer2;
            if (!this.sawBadSignature && this.name == null) {
                // The String constructor uses the platform default charset.
                this.name = new String(this.buffer, ZipEntry.LOCHDR, this.nameLength);
            }
        }
        return fillBuffer;
    }

    public final ZipEntryHeader buildEntry() {
        int buffered = this.bufferedCount;
        int headerEnd = this.entryEnd;
        String entryName;
        long size;
        int method;
        byte[] copyOf;
        boolean badSignature;
        // Header incomplete: the bytes so far are returned with true as the fourth argument, and
        // no state is reset, so parsing can go on.
        if (buffered < headerEnd) {
            entryName = this.name;
            size = this.compressedSize;
            method = this.compressionMethod;
            copyOf = Arrays.copyOf(this.buffer, buffered);
            badSignature = this.sawBadSignature;
            return new ZipEntryHeader(entryName, size, method, true, badSignature, copyOf);
        }
        entryName = this.name;
        size = this.compressedSize;
        method = this.compressionMethod;
        copyOf = Arrays.copyOf(this.buffer, headerEnd);
        badSignature = this.sawBadSignature;
        ZipEntryHeader entryHeader = new ZipEntryHeader(entryName, size, method, false, badSignature, copyOf);
        // Resetting lets the next parse start a new entry; buffer keeps any capacity it has grown
        // to.
        this.bufferedCount = 0;
        this.signature = -1;
        this.nameLength = -1;
        this.entryEnd = ZipEntry.LOCHDR;
        this.compressedSize = -1;
        this.compressionMethod = -1;
        this.sawBadSignature = false;
        this.name = null;
        return entryHeader;
    }
}

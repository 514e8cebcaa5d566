/*
 * Reads a sequence of files as one continuous stream, opening each file only after the previous
 * one is exhausted. The constructor opens the first file at once, so a file that cannot be opened
 * makes construction throw. Once every file is consumed, current stays null, which both read
 * methods treat as end of stream. Only one FileInputStream is open at a time, and close releases
 * it.
 */
package app.delivery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Objects;

public final class FileSequenceInputStream extends InputStream {
    public FileInputStream current;
    public final Enumeration<File> files;

    public FileSequenceInputStream(Enumeration<File> files) throws IOException {
        this.files = files;
        // With an empty enumeration, current is null from the start and the first read returns -1.
        advanceStream();
    }

    // Closes the current file and opens the next one, or clears it when none remain.
    public final void advanceStream() throws IOException {
        InputStream inputStream = this.current;
        if (inputStream != null) {
            inputStream.close();
        }
        Enumeration<File> enumeration = this.files;
        if (enumeration.hasMoreElements()) {
            this.current = new FileInputStream(enumeration.nextElement());
        } else {
            this.current = null;
        }
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        super.close();
        InputStream inputStream = this.current;
        if (inputStream != null) {
            inputStream.close();
            this.current = null;
        }
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        int result = -1;
        while (true) {
            InputStream inputStream = this.current;
            if (inputStream != null) {
                int read = inputStream.read();
                if (read != -1) {
                    result = read;
                    break;
                }
                // An exhausted file gives no byte, so the loop moves on; empty files are skipped
                // this way until a byte or the end of the sequence is found.
                advanceStream();
            } else {
                break;
            }
        }
        return result;
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        // Checked before the arguments are validated, so an exhausted stream returns -1 even for a
        // null buffer.
        if (this.current == null) {
            return -1;
        }
        Objects.requireNonNull(buffer);
        if (offset < 0 || length < 0 || length > buffer.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }
        do {
            // One call returns at most what the current file gives: asking for 100 bytes with 30
            // left returns 30, not 30 plus bytes from the next file.
            int read = this.current.read(buffer, offset, length);
            if (read > 0) {
                return read;
            }
            advanceStream();
        } while (this.current != null);
        return -1;
    }
}

/*
 * Reader-side contract exposing a DecoderConfig base and its DecoderResult payload.
 */
package app.model;

import app.codec.CompositeValueReader;
import app.codec.ValueReader;

public interface NodeSpec extends ValueReader, CompositeValueReader {
    DecoderConfig base();

    DecoderResult payload();
}

/*
 * Writer-side contract pairing a DecoderConfig base with a settable DecoderResult payload.
 */
package app.model;

import app.codec.CompositeValueWriter;
import app.codec.ValueWriter;

public interface MutableNodeSpec extends ValueWriter, CompositeValueWriter {
    DecoderConfig base();

    void setPayload(DecoderResult decoderResult);
}

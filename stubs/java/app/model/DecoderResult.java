/* Stand-in for a kotlinx.serialization JSON element base (other build, not served): the superclass of Decoder. */
package app.model;

public abstract class DecoderResult
{
}

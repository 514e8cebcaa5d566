/*
 * Abstract DecoderResult whose toString returns whatever the subclass's render produces.
 */
package app.model;

public abstract class Decoder extends DecoderResult {
    @Override
    public String toString() {
        return render();
    }

    public abstract String render();
}

/*
 * Decoder singleton whose render, and so toString, yields the literal text null. NULL_INSTANCE is
 * assigned before the static block runs, because static initializers run in textual order.
 */
package app.model;

import app.lazy.LazyFactory;
import app.lazy.LazyMode;

public final class NullNode extends Decoder {
    public static final NullNode NULL_INSTANCE = new NullNode();

    static {
        // The returned lazy value is not kept.
        LazyFactory.create(LazyMode.PUBLICATION, LazyInitializers.NULL_NODE);
    }

    @Override
    public String render() {
        return "null";
    }
}

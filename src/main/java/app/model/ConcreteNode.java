/*
 * Final DecoderConfig subtype with no members of its own; it passes its settings and transform
 * straight to the superclass constructor.
 */
package app.model;

import app.settings.DefaultSettingsTransform;

public final class ConcreteNode extends DecoderConfig {
    public ConcreteNode(Settings decoderConfigParams, DefaultSettingsTransform defaultSettingsTransform) {
        super(decoderConfigParams, defaultSettingsTransform);
    }
}

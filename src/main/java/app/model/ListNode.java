/*
 * Final DecoderConfig subtype with no members of its own; construction goes straight to the
 * superclass.
 */
package app.model;

import app.settings.DefaultSettingsTransform;

public final class ListNode extends DecoderConfig {
    public ListNode(Settings decoderConfigParams, DefaultSettingsTransform defaultSettingsTransform) {
        super(decoderConfigParams, defaultSettingsTransform);
    }
}

/*
 * Builds two static lookup tables keyed by negative Integer error codes. One maps each code to
 * advice text and the other maps it to its constant name. Both tables hold the same three keys:
 * -1, -2 and -100.
 */
package app.review.errors;

import java.util.HashMap;

public abstract class ReviewErrorMessages {
    public static final HashMap messagesByCode;
    public static final HashMap namesByCode;

    static {
        HashMap messages = new HashMap();
        messagesByCode = messages;
        HashMap names = new HashMap();
        namesByCode = names;
        // Keys are boxed Integers, so a lookup made with a Long or another type finds nothing.
        Integer playStoreNotFound = -1;
        messages.put(playStoreNotFound, "The Play Store app is either not installed or not the official version.");
        Integer invalidRequest = -2;
        messages.put(invalidRequest, "Call first requestReviewFlow to get the ReviewInfo.");
        Integer internalError = -100;
        messages.put(internalError, "Retry with an exponential backoff. Consider filing a bug if fails consistently.");
        names.put(playStoreNotFound, "PLAY_STORE_NOT_FOUND");
        names.put(invalidRequest, "INVALID_REQUEST");
        names.put(internalError, "INTERNAL_ERROR");
    }
}

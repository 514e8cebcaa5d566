/*
 * Passes a status and message to the base exception, and keeps an error code, a detail string and
 * a millisecond timestamp as public fields.
 */
package app.delivery;

public final class PackException extends errors.StatusException {
    public final int errorCode;
    public final long timestampMillis;
    public final String detail;

    public PackException(int status, String message, int errorCode, String detail, long timestampMillis) {
        super(status, message);
        this.errorCode = errorCode;
        this.timestampMillis = timestampMillis;
        this.detail = detail;
    }
}

/*
 * Declares trim, which maps a stack trace to a shortened copy or the same array.
 */
package app.dalnobex;

public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] elements);
}

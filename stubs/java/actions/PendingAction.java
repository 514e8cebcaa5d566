/* Stand-in for a Chartboost internal (ad SDK, not served): what CleanupRunnable hands on. */
package actions;

public class PendingAction
{
}

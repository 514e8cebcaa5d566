/* Stand-in for a library's managed broadcast receiver (not served): a BroadcastReceiver type. */
package app.broadcast;

import android.content.BroadcastReceiver;

public abstract class ManagedReceiver extends BroadcastReceiver
{
}

/* Stand-in for androidx.activity's back-invoked callback (an AAR, not served): runs the listener BackDispatcherUtil gives it. */
package R0;

import android.window.OnBackInvokedCallback;

public final class a_2 implements OnBackInvokedCallback
{
	private final Object target;

	public a_2(Object target, int kind)
	{
		this.target = target;
	}

	@Override
	public void onBackInvoked()
	{
		((Runnable) target).run();
	}
}
